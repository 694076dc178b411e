// Stand-in for the cloud service: the state the stand-in server keeps in memory (accounts,
// sessions, verification codes, devices with channels and accessories, shares, groups, messages,
// records, stored files and the key-value settings). Nothing is predefined; the register and bind
// handlers (or CloudServer's seeding helpers, which call the same methods) fill it.
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudState {
    /** How long a token from getToken stays valid. */
    public long tokenLifetimeMillis = 7L * 24 * 3600 * 1000;
    /** How long a verification code stays valid, and how many wrong tries it takes. */
    public long codeLifetimeMillis = 10L * 60 * 1000;
    public int codeMaxTries = 5;
    public int shareLimit = 10;
    public int linkageLimit = 5;
    /** App key and secret of requests made before sign-in ("default\<key>"). */
    public String appKey = "local";
    public String appSecret = "local";
    /** Base address of this server, as the app reaches it ("http://127.0.0.1:18080"). */
    public String baseUrl = "";

    public static class Account {
        public long userId;
        /** User name of the token sessions: the app signs later requests as uuid\<uuid>. */
        public String uuid;
        public String email;
        public String phone;
        public String areaCode;
        public String country;
        /** The password in the form sign-in signs with (DeviceAddressUtils.encodePassword); the digest check uses md5hex of it. */
        public String password;
        /** Password sign-ins failed in a row; at MAX_SIGN_IN_FAILURES the account is locked until its password is reset. */
        public int failures;
        public String nickname;
        /** Empty (not absent) while the account has no avatar, as the app reads them as strings. */
        public String avatarUrl = "";
        public String avatarMd5 = "";
        /** Third-party type -> the id the third party gave. */
        public final Map<String, String> thirdAccounts = new LinkedHashMap<String, String>();
        public final List<String> tokens = new ArrayList<String>();
        /** Earlier uuids of third-party sign-ins merged into this account. */
        public final Set<String> aliases = new HashSet<String>();

        public String account() {
            return email != null ? email : phone;
        }
    }

    public static class Session {
        public String token;
        public Account account;
        public long expires;
    }

    public static class ValidCode {
        public String code;
        public String usage;
        public long expires;
        public int tries;
    }

    public static class Device {
        public String deviceId;
        /** 0 while nobody has bound the device. */
        public long ownerId;
        public long bindId;
        public String name;
        public String username;
        public String password;
        public String status = "online";
        /** What the device reports of itself: deviceModel, catalog, ability, version, ... */
        public final Map<String, String> props = new LinkedHashMap<String, String>();
        public final List<Channel> channels = new ArrayList<Channel>();
        public final List<Ap> aps = new ArrayList<Ap>();

        public Channel channel(String channelId) {
            for (Channel channel : channels) {
                if (channel.channelId.equals(channelId)) {
                    return channel;
                }
            }
            return null;
        }

        public Ap ap(String apId) {
            for (Ap ap : aps) {
                if (ap.apId.equals(apId)) {
                    return ap;
                }
            }
            return null;
        }
    }

    public static class Channel {
        public String channelId;
        public String name;
        public final Map<String, String> props = new LinkedHashMap<String, String>();
    }

    public static class Ap {
        public String apId;
        public String name;
        public final Map<String, String> props = new LinkedHashMap<String, String>();
    }

    /** A device, channel or accessory shared with an account (registered or only invited). */
    public static class Share {
        public long bindId;
        public String deviceId;
        /** Channel or accessory id; null for the whole device. */
        public String childId;
        public String account;
        public String accountHash;
        public long userId;
        public String functions;
        public long time;
    }

    public static class Group {
        public long groupId;
        public long userId;
        public String name;
        public final List<Member> members = new ArrayList<Member>();
    }

    public static class Member {
        public long id;
        public String deviceId;
        /** 0 for a channel, 1 for an accessory. */
        public int type;
        public String targetId;
    }

    /** Any message: kind alarm, ap, video, system, push, call or door. */
    public static class Message {
        public long id;
        public String kind;
        public String deviceId;
        public String childId;
        /** 0 for messages of a device, else the user a personal message belongs to. */
        public long userId;
        public long time;
        public JsonObject fields = new JsonObject();
        public final Set<Long> readBy = new HashSet<Long>();
        public final Set<Long> hiddenFor = new HashSet<Long>();
    }

    /** A cloud record (kind "cloud") or a record on the device's card (kind "local"). */
    public static class Record {
        public long id;
        public String kind;
        public String deviceId;
        public String channelId;
        public long begin;
        public long end;
        public String type;
        public long size;
        public String alarmId;
        public JsonObject fields = new JsonObject();
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    public final Map<String, ValidCode> codes = new LinkedHashMap<String, ValidCode>();
    public final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
    public final Map<String, String> imageCodes = new LinkedHashMap<String, String>();
    public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    public final List<Share> shares = new ArrayList<Share>();
    public final List<Group> groups = new ArrayList<Group>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Record> records = new ArrayList<Record>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** Settings and reported values: group|scope -> the fields last stored. */
    public final Map<String, JsonObject> kv = new LinkedHashMap<String, JsonObject>();
    /** Services the app looks up (type -> host:port). */
    public final Map<String, String> services = new LinkedHashMap<String, String>();

    private long nextUserId = 1;
    private long nextBindId = 1;
    private long nextId = 1;
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- accounts

    public Account findAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (account.equalsIgnoreCase(a.email) || account.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public Account findByUuid(String uuid) {
        for (Account a : accounts.values()) {
            if (a.uuid.equals(uuid) || a.aliases.contains(uuid)) {
                return a;
            }
        }
        return null;
    }

    public Account account(long userId) {
        return accounts.get(userId);
    }

    public Account createAccount(String type, String account, String password, String areaCode, String country) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.uuid = randomHex(16);
        if ("phone".equals(type)) {
            a.phone = account;
        } else if ("email".equals(type)) {
            a.email = account;
        }
        a.password = password;
        a.areaCode = areaCode;
        a.country = country;
        accounts.put(a.userId, a);
        return a;
    }

    public Session newSession(Account account) {
        Session session = new Session();
        session.token = randomHex(16);
        session.account = account;
        session.expires = System.currentTimeMillis() + tokenLifetimeMillis;
        sessions.put(session.token, session);
        account.tokens.add(session.token);
        return session;
    }

    public void endSession(String token) {
        Session session = sessions.remove(token);
        if (session != null) {
            session.account.tokens.remove(token);
        }
    }

    public void removeAccount(Account account) {
        for (String token : new ArrayList<String>(account.tokens)) {
            endSession(token);
        }
        for (Device device : new ArrayList<Device>(devices.values())) {
            if (device.ownerId == account.userId) {
                unbind(device, true, true);
            }
        }
        for (Share share : new ArrayList<Share>(shares)) {
            if (share.userId == account.userId) {
                shares.remove(share);
            }
        }
        for (Group group : new ArrayList<Group>(groups)) {
            if (group.userId == account.userId) {
                groups.remove(group);
            }
        }
        accounts.remove(account.userId);
    }

    /** Generates the code an SMS or e-mail would carry and keeps it for the account. */
    public String sendCode(String account, String usage) {
        ValidCode code = new ValidCode();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.usage = usage;
        code.expires = System.currentTimeMillis() + codeLifetimeMillis;
        codes.put(account, code);
        System.out.println("[cloud] verification code for " + account + " (" + usage + "): " + code.code);
        return code.code;
    }

    public String lastCode(String account) {
        ValidCode code = codes.get(account);
        return code == null ? null : code.code;
    }

    // ---------------------------------------------------------------- devices

    /**
     * The device with this serial as the cloud knows it. A serial the cloud has not seen yet is
     * taken from the device SDK stand-in when that runs in the same process, so both agree; a
     * device there that was given a Wi-Fi network ("WLan" enabled) has joined it and is online.
     */
    public Device knownDevice(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        Device device = devices.get(deviceId);
        try {
            Class<?> simulated = Class.forName("com.company.NetSDK.SimulatedDevice");
            Object found = simulated.getMethod("bySerial", String.class).invoke(null, deviceId);
            if (found == null || device != null) {
                String wlan = found == null ? null : (String) simulated.getMethod("getConfig", String.class).invoke(found, "WLan#-1");
                if (wlan != null && new JsonParser().parse(wlan).getAsJsonObject().getAsJsonArray("stuWlanInfo").get(0)
                        .getAsJsonObject().get("bEnable").getAsBoolean()) {
                    device.status = "online";
                }
                return device;
            }
            int channels = simulated.getField("channels").getInt(found);
            device = addDevice(deviceId, channels);
            device.props.put("accessType", "PaaS");
            String type = (String) simulated.getField("deviceType").get(found);
            if (type != null && !type.isEmpty()) {
                device.props.put("deviceModel", type);
                device.props.put("deviceModelName", type);
            }
            device.username = (String) simulated.getField("user").get(found);
            return device;
        } catch (ReflectiveOperationException e) {
            return device;
        } catch (LinkageError e) {
            return device;
        }
    }

    public Device addDevice(String deviceId, int channelCount) {
        Device device = new Device();
        device.deviceId = deviceId;
        for (int i = 0; i < channelCount; i++) {
            Channel channel = new Channel();
            channel.channelId = String.valueOf(i);
            device.channels.add(channel);
        }
        devices.put(deviceId, device);
        return device;
    }

    public void bind(Device device, Account owner) {
        device.ownerId = owner.userId;
        device.bindId = nextBindId++;
        if (device.name == null) {
            device.name = device.deviceId;
        }
        for (int i = 0; i < device.channels.size(); i++) {
            Channel channel = device.channels.get(i);
            if (channel.name == null) {
                channel.name = device.channels.size() == 1 ? device.name : device.name + "-" + (i + 1);
            }
        }
    }

    /** Drops the binding and everything hung on it; the device stays known to the cloud. */
    public void unbind(Device device, boolean deleteAlarms, boolean deleteRecords) {
        device.ownerId = 0;
        device.bindId = 0;
        for (Share share : new ArrayList<Share>(shares)) {
            if (share.deviceId.equals(device.deviceId)) {
                shares.remove(share);
            }
        }
        for (Group group : groups) {
            for (Member member : new ArrayList<Member>(group.members)) {
                if (member.deviceId.equals(device.deviceId)) {
                    group.members.remove(member);
                }
            }
        }
        if (deleteAlarms) {
            for (Message message : new ArrayList<Message>(messages)) {
                if (device.deviceId.equals(message.deviceId)) {
                    messages.remove(message);
                }
            }
        }
        if (deleteRecords) {
            for (Record record : new ArrayList<Record>(records)) {
                if (device.deviceId.equals(record.deviceId) && "cloud".equals(record.kind)) {
                    records.remove(record);
                }
            }
        }
    }

    /** The shares an account holds on a device (none for its owner). */
    public List<Share> sharesOf(long userId, String deviceId) {
        List<Share> result = new ArrayList<Share>();
        for (Share share : shares) {
            if (share.userId == userId && share.deviceId.equals(deviceId)) {
                result.add(share);
            }
        }
        return result;
    }

    public List<Share> sharesOfDevice(String deviceId, String childId) {
        List<Share> result = new ArrayList<Share>();
        for (Share share : shares) {
            if (share.deviceId.equals(deviceId) && (childId == null ? share.childId == null : childId.equals(share.childId))) {
                result.add(share);
            }
        }
        return result;
    }

    public Share addShare(String deviceId, String childId, String account, Account target, String functions) {
        Share share = new Share();
        share.bindId = nextBindId++;
        share.deviceId = deviceId;
        share.childId = childId;
        share.account = account;
        share.accountHash = md5hex(account);
        share.userId = target == null ? 0 : target.userId;
        share.functions = functions;
        share.time = System.currentTimeMillis();
        shares.add(share);
        return share;
    }

    /** Shares made to an account before it was registered now belong to it. */
    public void claimInvites(Account account) {
        for (Share share : shares) {
            if (share.userId == 0 && share.account.equalsIgnoreCase(account.account())) {
                share.userId = account.userId;
            }
        }
    }

    // ---------------------------------------------------------------- messages, records, files

    public Message addMessage(String kind, String deviceId, String childId, long userId, long time, JsonObject fields) {
        Message message = new Message();
        message.id = nextId++;
        message.kind = kind;
        message.deviceId = deviceId;
        message.childId = childId;
        message.userId = userId;
        message.time = time;
        if (fields != null) {
            message.fields = fields;
        }
        messages.add(message);
        return message;
    }

    public Record addRecord(String kind, String deviceId, String channelId, long begin, long end, String type, long size) {
        Record record = new Record();
        record.id = nextId++;
        record.kind = kind;
        record.deviceId = deviceId;
        record.channelId = channelId;
        record.begin = begin;
        record.end = end;
        record.type = type;
        record.size = size;
        records.add(record);
        return record;
    }

    /** Keeps an uploaded file and returns the URL the server serves it at. */
    public String storeFile(byte[] data) {
        String id = randomHex(12);
        files.put(id, data);
        return baseUrl + "/files/" + id;
    }

    public long nextId() {
        return nextId++;
    }

    public long nextBindId() {
        return nextBindId++;
    }

    // ---------------------------------------------------------------- key-value settings

    public JsonObject kvGet(String group, String scope) {
        return kv.get(group + "|" + scope);
    }

    public JsonObject kvPut(String group, String scope, JsonObject fields) {
        String key = group + "|" + scope;
        JsonObject stored = kv.get(key);
        if (stored == null) {
            stored = new JsonObject();
            kv.put(key, stored);
        }
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            stored.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return stored;
    }

    // ---------------------------------------------------------------- helpers

    public String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String md5hex(String text) {
        return hex(digest("MD5", (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static String md5hex(byte[] data) {
        return hex(digest("MD5", data));
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
