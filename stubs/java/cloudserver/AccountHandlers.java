// Stand-in for the cloud service: accounts, sign-in tokens, verification codes, user info, push
// configuration and user switches.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class AccountHandlers {
    AccountHandlers(CloudServer server) {
        server.open("/common/validcode/getValidCode", this::getValidCode);
        server.open("/common/validcode/checkValidCode", this::checkValidCode);
        server.open("/common/validcode/getImageValidCode", this::getImageValidCode);
        server.open("/common/validcode/checkImageValidCode", this::checkImageValidCode);
        server.open("/user/account/register", this::register);
        server.open("/user/account/forgetPassword", this::forgetPassword);
        server.open("/user/account/thirdAccountAuth", this::thirdAccountAuth);
        server.route("/user/account/getToken", this::getToken);
        server.route("/user/account/login", this::login);
        server.route("/user/account/logout", this::logout);
        server.route("/user/account/modifyPassword", this::modifyPassword);
        server.route("/user/account/bindEmailOrPhone", this::bindEmailOrPhone);
        server.route("/user/account/unbindEmailOrPhone", this::unbindEmailOrPhone);
        server.route("/user/account/exchangeEmailOrPhone", this::exchangeEmailOrPhone);
        server.route("/user/account/thirdAccountBindEmailOrPhone", this::thirdAccountBindEmailOrPhone);
        server.route("/user/account/unbindThirdAccount", this::unbindThirdAccount);
        server.route("/user/account/checkCancellation", this::checkCancellation);
        server.route("/user/account/cancellation", this::cancellation);
        server.route("/user/account/exportAccountInfo", this::exportAccountInfo);
        server.route("/user/info/getUserInfo", this::getUserInfo);
        server.route("/user/info/modifyUserCountry", this::modifyUserCountry);
        server.route("/user/info/modifyUserNickname", this::modifyUserNickname);
        server.route("/user/info/updateUserIcon", this::updateUserIcon);
        server.route("/user/push/getClientPushConfig", this::getClientPushConfig);
        server.route("/user/push/setClientPushConfig", this::setClientPushConfig);
        server.route("/user/push/updateClientPushConfig", this::setClientPushConfig);
        server.route("/user/switches/getEnable", this::getSwitches);
        server.route("/user/switches/setEnable", this::setSwitches);
    }

    // ---------------------------------------------------------------- verification codes

    private JsonObject getValidCode(Call c) throws ApiException {
        String account = c.need("account");
        String type = c.str("type");
        String usage = c.str("usage");
        CloudState.Account existing = c.state.findAccount(account);
        if ("Register".equals(usage) || "ChangeAccount".equals(usage) || "BindAccount".equals(usage)) {
            // the signed-in user may verify an account of its own (the one a change replaces)
            if (existing != null && (existing != c.user || "Register".equals(usage))) {
                throw "phone".equals(type)
                        ? new ApiException("Register".equals(usage) ? ApiException.PHONE_EXISTS : ApiException.PHONE_BOUND, "phone already used")
                        : new ApiException("Register".equals(usage) ? ApiException.EMAIL_EXISTS : ApiException.EMAIL_BOUND, "email already used");
            }
        } else if ("ResetPassword".equals(usage) && existing == null) {
            throw unknownAccount(type);
        }
        c.state.sendCode(account, usage);
        return new JsonObject();
    }

    private JsonObject checkValidCode(Call c) throws ApiException {
        String account = c.need("account");
        check(c.state, account, c.str("validCode"), false);
        String accessToken = c.state.randomHex(16);
        c.state.accessTokens.put(accessToken, account);
        return Call.obj("accessToken", accessToken);
    }

    /** Checks the code last sent to the account; a used code is spent. */
    static void check(CloudState state, String account, String code, boolean spend) throws ApiException {
        CloudState.ValidCode sent = state.codes.get(account);
        if (sent == null || code == null) {
            throw new ApiException(ApiException.CODE_ERROR, "wrong verification code");
        }
        if (sent.expires < System.currentTimeMillis()) {
            throw new ApiException(ApiException.CODE_EXPIRED, "verification code expired");
        }
        if (sent.tries >= state.codeMaxTries) {
            throw new ApiException(ApiException.CODE_TRIES, "too many tries");
        }
        if (!sent.code.equals(code)) {
            sent.tries++;
            throw new ApiException(sent.tries >= state.codeMaxTries ? ApiException.CODE_TRIES : ApiException.CODE_ERROR,
                    "wrong verification code");
        }
        if (spend) {
            state.codes.remove(account);
        }
    }

    /** Checks a code sent to the signed-in user's e-mail or phone. */
    static void checkOwnCode(Call c, String code) throws ApiException {
        CloudState.Account user = c.user();
        String account = user.email != null && c.state.codes.containsKey(user.email) ? user.email : user.phone;
        check(c.state, account == null ? user.account() : account, code, true);
    }

    private JsonObject getImageValidCode(Call c) {
        String codeId = c.state.randomHex(8);
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        c.state.imageCodes.put(codeId, code);
        System.out.println("[cloud] image code " + codeId + ": " + code);
        int width = Math.max(1, c.integer("width", 120));
        int height = Math.max(1, c.integer("height", 40));
        return Call.obj("codeId", codeId, "expiredTime", (int) (c.state.codeLifetimeMillis / 1000),
                "image", Base64.getEncoder().encodeToString(png(code, width, height)));
    }

    private JsonObject checkImageValidCode(Call c) throws ApiException {
        String code = c.state.imageCodes.remove(c.need("codeId"));
        if (code == null || !code.equalsIgnoreCase(c.str("code"))) {
            throw new ApiException(ApiException.CODE_ERROR, "wrong image code");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- sign-up and sign-in

    private JsonObject register(Call c) throws ApiException {
        String account = c.need("account");
        String type = c.str("type");
        if (c.state.findAccount(account) != null) {
            throw new ApiException("phone".equals(type) ? ApiException.PHONE_EXISTS : ApiException.EMAIL_EXISTS, "account exists");
        }
        check(c.state, account, c.str("validCode"), true);
        CloudState.Account created = c.state.createAccount("phone".equals(type) ? "phone" : "email", account,
                signInForm(c.need("password")), c.str("areaCode"), c.str("country"));
        c.state.claimInvites(created);
        return new JsonObject();
    }

    private JsonObject forgetPassword(Call c) throws ApiException {
        String account = c.need("account");
        CloudState.Account existing = c.state.findAccount(account);
        if (existing == null) {
            throw unknownAccount(c.str("type"));
        }
        check(c.state, account, c.str("validCode"), true);
        existing.password = signInForm(c.need("password"));
        existing.failures = 0;
        return new JsonObject();
    }

    private JsonObject getToken(Call c) throws ApiException {
        CloudState.Session session = c.state.newSession(c.user());
        return Call.obj("username", c.user.uuid, "token", session.token, "sessionId", session.token);
    }

    private JsonObject login(Call c) throws ApiException {
        JsonObject info = userInfo(c.user());
        info.addProperty("areaCode", c.user.areaCode);
        String h5 = MiscHandlers.h5Url(c.state);
        info.addProperty("entryUrl", h5);
        info.addProperty("entryUrlV2", h5);
        if (c.body.has("timezoneOffset")) {
            c.state.kvPut("userTimezone", "u" + c.user.userId, Call.obj("timezoneOffset", c.body.get("timezoneOffset")));
        }
        return info;
    }

    private JsonObject logout(Call c) {
        if (c.token != null) {
            c.state.endSession(c.token);
        }
        return new JsonObject();
    }

    /** Signs in with a third-party account; one seen for the first time gets an account of its own. */
    private JsonObject thirdAccountAuth(Call c) throws ApiException {
        String type = c.need("type");
        String authCode = c.need("authCode");
        CloudState.Account found = null;
        for (CloudState.Account account : c.state.accounts.values()) {
            if (authCode.equals(account.thirdAccounts.get(type))) {
                found = account;
            }
        }
        if (found == null) {
            found = c.state.createAccount(null, null, null, null, null);
            found.thirdAccounts.put(type, authCode);
            found.nickname = type + "_" + found.userId;
        }
        CloudState.Session session = c.state.newSession(found);
        return Call.obj("username", found.uuid, "token", session.token, "sessionId", session.token);
    }

    private JsonObject modifyPassword(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String old = c.str("oldPassword");
        if (old == null || !signInForm(old).equals(user.password)) {
            throw new ApiException(ApiException.PASSWORD_ERROR, "wrong password");
        }
        user.password = signInForm(c.need("newPassword"));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- bound e-mail / phone, third-party accounts

    private JsonObject bindEmailOrPhone(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String account = c.need("account");
        String type = c.str("type");
        CloudState.Account other = c.state.findAccount(account);
        if (other != null && other != user) {
            throw new ApiException("phone".equals(type) ? ApiException.PHONE_BOUND : ApiException.EMAIL_BOUND, "already bound");
        }
        check(c.state, account, c.str("validCode"), true);
        if ("phone".equals(type)) {
            user.phone = account;
        } else {
            user.email = account;
        }
        return new JsonObject();
    }

    private JsonObject unbindEmailOrPhone(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String type = c.str("type");
        String current = "phone".equals(type) ? user.phone : user.email;
        if (current == null) {
            throw new ApiException("phone".equals(type) ? ApiException.NO_PHONE : ApiException.NO_EMAIL, "nothing bound");
        }
        if (("phone".equals(type) ? user.email : user.phone) == null && user.thirdAccounts.isEmpty()) {
            throw new ApiException(ApiException.NO_AUTHORITY, "the account would have no sign-in left");
        }
        check(c.state, current, c.str("validCode"), true);
        if ("phone".equals(type)) {
            user.phone = null;
        } else {
            user.email = null;
        }
        return new JsonObject();
    }

    private JsonObject exchangeEmailOrPhone(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String oldAccount = c.need("oldAccount");
        String checked = c.state.accessTokens.get(c.need("accessToken"));
        if (!oldAccount.equals(checked) || !(oldAccount.equalsIgnoreCase(user.email) || oldAccount.equals(user.phone))) {
            throw new ApiException(ApiException.CODE_ERROR, "old account not verified");
        }
        String newAccount = c.need("newAccount");
        String newType = c.str("newType");
        if (c.state.findAccount(newAccount) != null) {
            throw new ApiException("phone".equals(newType) ? ApiException.PHONE_BOUND : ApiException.EMAIL_BOUND, "already bound");
        }
        check(c.state, newAccount, c.str("newValidCode"), true);
        c.state.accessTokens.remove(c.need("accessToken"));
        if (oldAccount.equalsIgnoreCase(user.email)) {
            user.email = null;
        } else {
            user.phone = null;
        }
        if ("phone".equals(newType)) {
            user.phone = newAccount;
        } else {
            user.email = newAccount;
        }
        return new JsonObject();
    }

    private JsonObject thirdAccountBindEmailOrPhone(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String account = c.need("account");
        check(c.state, account, c.str("validCode"), true);
        CloudState.Account target = c.state.findAccount(account);
        if (target != null && target != user) {
            // the third-party sign-in joins the existing account, and its sessions go with it
            for (String type : user.thirdAccounts.keySet()) {
                if (target.thirdAccounts.containsKey(type)) {
                    throw new ApiException(ApiException.THIRD_BOUND, "account already has that third-party account");
                }
            }
            target.thirdAccounts.putAll(user.thirdAccounts);
            user.thirdAccounts.clear();
            if (user.email == null && user.phone == null) {
                for (String token : user.tokens) {
                    c.state.sessions.get(token).account = target;
                    target.tokens.add(token);
                }
                user.tokens.clear();
                target.aliases.add(user.uuid);
                target.aliases.addAll(user.aliases);
                c.state.removeAccount(user);
            }
            return Call.obj("userId", target.userId, "nickname", target.nickname, "country", target.country,
                    "avatarUrl", target.avatarUrl, "avatarMD5", target.avatarMd5);
        } else {
            if ("phone".equals(c.str("type"))) {
                user.phone = account;
            } else {
                user.email = account;
            }
        }
        return new JsonObject();
    }

    private JsonObject unbindThirdAccount(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String type = c.need("type");
        if (!user.thirdAccounts.containsKey(type)) {
            throw new ApiException(ApiException.THIRD_NOT_BOUND, "third-party account not bound");
        }
        user.thirdAccounts.remove(type);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- cancellation and export

    private JsonObject checkCancellation(Call c) throws ApiException {
        return cancellationInfo(c.state, c.user());
    }

    private static JsonObject cancellationInfo(CloudState state, CloudState.Account user) {
        boolean bound = false;
        boolean shared = false;
        for (CloudState.Device device : state.devices.values()) {
            bound |= device.ownerId == user.userId;
        }
        for (CloudState.Share share : state.shares) {
            CloudState.Device device = state.devices.get(share.deviceId);
            shared |= share.userId == user.userId || device != null && device.ownerId == user.userId;
        }
        return Call.obj("bHaveBindDev", bound, "bHaveShareDev", shared, "bOpenUser", !user.thirdAccounts.isEmpty());
    }

    private JsonObject cancellation(Call c) throws ApiException {
        CloudState.Account user = c.user();
        check(c.state, c.need("account"), c.str("validCode"), true);
        JsonObject info = cancellationInfo(c.state, user);
        c.state.removeAccount(user);
        info.remove("bHaveShareDev");
        return info;
    }

    private JsonObject exportAccountInfo(Call c) throws ApiException {
        CloudState.Account user = c.user();
        String account = c.need("account");
        check(c.state, account, c.str("validCode"), true);
        StringBuilder export = new StringBuilder(userInfo(user).toString());
        for (CloudState.Device device : c.state.devices.values()) {
            if (device.ownerId == user.userId) {
                export.append("\ndevice ").append(device.deviceId).append(' ').append(device.name);
            }
        }
        System.out.println("[cloud] account export for " + account + ":\n" + export);
        c.state.kvPut("accountExport", account, Call.obj("userId", user.userId, "export", export.toString()));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- user info

    static JsonObject userInfo(CloudState.Account user) {
        JsonArray third = new JsonArray();
        for (String type : user.thirdAccounts.keySet()) {
            third.add(Call.obj("type", type, "nickname", user.nickname));
        }
        return Call.obj("userId", user.userId, "email", user.email == null ? "" : user.email,
                "phone", user.phone == null ? "" : user.phone, "nickname", user.nickname,
                "country", user.country, "avatarUrl", user.avatarUrl, "avatarMD5", user.avatarMd5, "thirdAccounts", third);
    }

    private JsonObject getUserInfo(Call c) throws ApiException {
        return userInfo(c.user());
    }

    private JsonObject modifyUserCountry(Call c) throws ApiException {
        c.user().country = c.str("country");
        return new JsonObject();
    }

    private JsonObject modifyUserNickname(Call c) throws ApiException {
        c.user().nickname = c.str("nickname");
        return new JsonObject();
    }

    private JsonObject updateUserIcon(Call c) throws ApiException {
        CloudState.Account user = c.user();
        byte[] picture = decodePicture(c.need("pic"));
        user.avatarUrl = c.state.storeFile(picture);
        user.avatarMd5 = CloudState.md5hex(picture);
        return Call.obj("avatarUrl", user.avatarUrl, "avatarMD5", user.avatarMd5);
    }

    /** A picture the app sends as Base64 (plain bytes when it is not Base64). */
    static byte[] decodePicture(String data) {
        String text = data.contains(",") && data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data;
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return data.getBytes(StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- push configuration and switches

    private JsonObject getClientPushConfig(Call c) throws ApiException {
        JsonObject stored = Call.copy(c.state.kvGet("pushConfig", "u" + c.user().userId + "|" + c.str("clientPushId")));
        stored.remove("appKey");
        stored.remove("clientPushId");
        return Call.lists(stored, "receiveTime");
    }

    private JsonObject setClientPushConfig(Call c) throws ApiException {
        c.state.kvPut("pushConfig", "u" + c.user().userId + "|" + c.str("clientPushId"), c.body);
        return new JsonObject();
    }

    private JsonObject getSwitches(Call c) throws ApiException {
        JsonArray switches = new JsonArray();
        for (String name : c.strings("switches")) {
            JsonObject stored = c.state.kvGet("userSwitch", "u" + c.user().userId + "|" + name);
            switches.add(Call.obj("userSwitch", name, "enable", stored == null ? null : stored.get("enable")));
        }
        return Call.obj("switches", switches);
    }

    private JsonObject setSwitches(Call c) throws ApiException {
        for (JsonElement e : c.arr("switches")) {
            JsonObject element = e.getAsJsonObject();
            c.state.kvPut("userSwitch", "u" + c.user().userId + "|" + Call.string(element.get("userSwitch")),
                    Call.obj("enable", element.get("enable")));
        }
        return new JsonObject();
    }

    /**
     * A new or changed password arrives encrypted for transport (AES/CBC/PKCS5 under the app's
     * default key, Base64); the account keeps what it holds: the form sign-in signs with.
     */
    static String signInForm(String sent) throws ApiException {
        try {
            byte[] key = CloudState.md5hex("KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec("0a52uuEvqlOLc5TO".getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "password not in transport form");
        }
    }

    private static ApiException unknownAccount(String type) {
        return "phone".equals(type) ? new ApiException(ApiException.PHONE_UNKNOWN, "no such phone")
                : new ApiException(ApiException.EMAIL_UNKNOWN, "no such email");
    }

    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The code drawn as a picture (3x5 cell digits), as a PNG. */
    static byte[] png(String code, int width, int height) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        int cell = Math.max(1, Math.min(height / 7, width / (code.length() * 4 + 1)));
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (1 + i * 4 + p % 3) * cell;
                    int y0 = (1 + p / 3) * cell;
                    for (int x = x0; x < Math.min(width, x0 + cell); x++) {
                        for (int y = y0; y < Math.min(height, y0 + cell); y++) {
                            image.setRGB(x, y, 0x202020);
                        }
                    }
                }
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
