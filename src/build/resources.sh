#!/usr/bin/env bash
# Run by the pom (generate-sources) in target/: unpacks each AAR, puts its classes on the class
# path and runs Debian's aapt over the app's and the AARs' resources. It writes R.java for the app
# and every package whose R the code or an AAR uses, the resource apk that Robolectric loads and
# Robolectric's test_config.properties.
# Arguments: project dir, framework-res.apk, the app's own R packages.
set -e
base=$1; framework=$2; shift 2
rm -rf aar r; mkdir -p aar r classes test-classes/com/android/tools
res="-S $base/src/main/res"; pkgs="$*"
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
extra=$(printf '%s\n' $pkgs | sort -u | paste -sd:)
assets=""; if [ -d "$base/src/main/assets" ]; then assets="-A $base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay -J r -M "$base/src/main/AndroidManifest.xml" $res $assets \
    --extra-packages "$extra" -I "$framework" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.mm.android.smartlife\n' \
    "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
