/*
 * Stores and reads device model JSON files in the directory given by the device-add custom
 * provider. Model info lives in "<mode>_modelInfo.json" and introductions in
 * "<mode>_<language>_introduction.json", so mode "X1" and language "en" give "X1_modelInfo.json"
 * and "X1_en_introduction.json". writeModelInfo writes whatever name the caller passes, so that
 * name must follow the same pattern to be found later. Both loaders parse the file with Gson into
 * the API response types and convert them through ResponseConverter, throwing BusinessException(9)
 * when the file is missing, empty, unparsable or incomplete.
 */
package com.mm.android.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hsview.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceModelLoader {

    public static void writeModelInfo(String content, String destName) {
        writeToFile(content, ProviderLocator.getDeviceAddCustomProvider().getPath(), destName);
    }

    public static String MODEL_INFO_FILE_PLACEHOLDER = "modelInfo.json";

    public static DeviceTypeInfo loadModelInfo(final String deviceMode) throws BusinessException {
        String info = readFromFile(ProviderLocator.getDeviceAddCustomProvider().getPath(), deviceMode + "_" + MODEL_INFO_FILE_PLACEHOLDER);
        // readFromFile returns an empty string when the file is absent, so an absent file and an
        // empty one both end here.
        if (TextUtils.isEmpty(info)) {
            throw new BusinessException(9);
        }
        DeviceModelImageInfosGetByLanguage.Response response;
        try {
            response = new Gson().fromJson(info, DeviceModelImageInfosGetByLanguage.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        // Each level is checked because Gson leaves fields absent from the JSON as null.
        if (response == null
                || response.data == null
                || response.data.deviceTypeConfigs == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceTypeInfo(response.data, deviceMode);
    }

    public static String MODEL_INFO_FILE_SUFFIX = "introduction.json";


    public static DevIntroductionInfo loadModelInfoFromFile(final String deviceMode, final String language) throws BusinessException {

        String introductionInfo = readFromFile(ProviderLocator.getDeviceAddCustomProvider().getPath(), deviceMode + "_" + language + "_" + MODEL_INFO_FILE_SUFFIX);
        if (TextUtils.isEmpty(introductionInfo)) {
            throw new BusinessException(9);
        }

        IntroductionInfosGetByLanguageModel.Response response;
        try {
            response = new Gson().fromJson(introductionInfo, IntroductionInfosGetByLanguageModel.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }

        if (response == null
                || response.data == null
                || response.data.introductions == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toDevIntroductionInfo(response.data);
    }

    private static void writeToFile(String content, String dir, String destName) {
        File dirFile = new File(dir);
        FileWriter writer;
        BufferedWriter bufferedWriter = null;
        try {
            // The directory is created when missing; if that fails, nothing is written and no
            // error reaches the caller.
            if (dirFile.exists() || dirFile.mkdirs()) {
                File tempFile = new File(dirFile, destName);
                // FileWriter replaces any existing file of the same name.
                writer = new FileWriter(tempFile);
                bufferedWriter = new BufferedWriter(writer, 1024);
                bufferedWriter.write(content);
                bufferedWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    // Closing the buffered writer also closes the FileWriter underneath it.
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static String readFromFile(String dir, String destName) {
        StringBuffer sb = new StringBuffer();
        File dirFile = new File(dir, destName);
        BufferedReader bufferedReader = null;
        if (!dirFile.exists()) {
            return "";
        }
        try {
            bufferedReader = new BufferedReader(new FileReader(dirFile));
            String line = "";
            // Lines are joined without separators, which keeps JSON valid because line breaks are
            // only whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a read error, whatever was read so far is returned, with surrounding whitespace
        // trimmed.
        return sb.toString().trim();
    }
}
