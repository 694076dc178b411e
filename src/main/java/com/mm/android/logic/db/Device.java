/*
 * Serializable value object describing one device: login and port details, name and type, cover
 * image data, sharing accounts, time and area settings, storage, battery, Wi-Fi, encryption and
 * capability data. Almost every member is a plain accessor around one field. Two members interpret
 * their field: isOnline reads the status string and isWifiLinkEnable reads the link flag.
 * Capabilities are held both as a list and as a comma-joined string, and setAbility,
 * setAbilityString and setAbiStr keep the two in step by joining or splitting on commas.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String            sn;                   // 设备序列号
    private String            port;                 // 端口
    private String            userName;             // 用户名
    private String            passWord;             // 密码
    private String            deviceName;           // 设备名称
    private int               devType;              // 设备类型
    private int               channelCount;         // 通道数量
    /**
     * Status text read by isOnline; setIsOnline stores an empty string for null, so this field is
     * null only before that setter is first called.
     */
    private String            isOnline;             // 在线状态
    private int               previewType;          // 即时预览类型
    private int               playbackType;         // 录像回放类型
    private int               devCoverMode;         // 设备封面拉取方式
    private int               isCoverNeedDown;
    private int               devGeneration;
    private String            classOfDevice;
    private String            devCoverMd5;          // 得到设备封面MD5
    private String            devCoverPath;         // 设备封面图片的保存路径
    private int               devPlatform;          // 设备平台
    /**
     * Holds the caller's list itself, not a copy, and getChannelNames hands back that same object.
     */
    private List<String>      channelNames;         // 通道名字集合
    private String            capacity;             // 容量
    private String            alarmSunscription;    // 订阅
    private int               sort;                 // 排序值
    private int               hasAccounts;          // 是否有绑定的账号
    private int               isShared;             // 是否是分享的设备
    private String            fromAccount;          // 分享来源账号
    private String            devVer;               // 设备版本号
    private String            cloudFreePwd;         // 云存储免费密码
    private String            beginSunTime;
    private String            endSumTime;
    private String            sumTimeMode;
    private int               timeZone;             // 时区
    private int               areaIndex;            // 区域

    private String            openChannelsArray;    // 多个通道开关
    private int               storageState;         // 存储状态
    private int               rtspPort;             // RTSP端口
    private List<String>      ability; // 能力集
    /**
     * Comma-joined form of ability, e.g. [a, b] is "a,b"; only the ability setters refresh it.
     */
    private String            abiStr;
    private String            panoUrl;              // 全景图链接
    private List<ApInfo>      apList; // AP集合

    /**
     * Held by reference like channelNames, so changes made through the list returned by
     * getShareAccounts, or through the list passed in, show up in this device.
     */
    private List<SharedAccount> shareAccounts;  // 设备分享账号
    
    private int                 electric;
    private String              electricType;

    /**
     * 设备加密方式
     */
    private int encryptMode;

    /**
     * 设备加密密钥
     */
    private String deviceEncryptPwd;

    // wifi和网络信息
    private int                 wifiLinkEnable;
    private String              wifiSSID;
    private int                 wifiIntensity;

    private int                 alarmLocalCount;      // 本地报警信息个数

    /**
     * These accessors use the name deviceType but read and write the devType field.
     */
    public int getDeviceType()
    {
        return devType;
    }

    public void setDeviceType(int deviceType)
    {
        devType = deviceType;
    }
    
    public int getDevCoverMode()
    {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode)
    {
        this.devCoverMode = devCoverMode;
    }

    public int getIsCoverNeedDown()
    {
        return isCoverNeedDown;
    }

    public void setIsCoverNeedDown(int isCoverNeedDown)
    {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public String getDevCoverMd5()
    {
        return devCoverMd5;
    }

    public void setDevCoverMd5(String devCoverMd5)
    {
        this.devCoverMd5 = devCoverMd5;
    }

    public String getIsOnline()
    {
        return isOnline;
    }
    
    /**
     * The match ignores case, so "ONLINE" and "Sleep" both count as online. Because the literal is
     * the receiver, a null field gives false instead of throwing. Any other text, including an
     * empty string, gives false.
     */
    public boolean isOnline(){
        return "online".equalsIgnoreCase(isOnline) || "sleep".equalsIgnoreCase(isOnline);
    }

    public void setIsOnline(String isOnline)
    {
        // Null is turned into an empty string, which isOnline reads as offline.
        this.isOnline = isOnline == null ? "" : isOnline;
    }

    public int getDevPlatform()
    {
        return devPlatform;
    }
    
    public void setDevPlatform(int devPlatform)
    {
        this.devPlatform = devPlatform;
    }

    public String getDevCoverPath()
    {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath)
    {
        this.devCoverPath = devCoverPath;
    }



    public String getSN()
    {
        return sn;
    }

    public void setSN(String sn)
    {
        this.sn = sn;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassWord()
    {
        return passWord;
    }

    public void setPassWord(String passWord)
    {
        this.passWord = passWord;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public int getChannelCount()
    {
        return channelCount;
    }

    public void setChannelCount(int channelCount)
    {
        this.channelCount = channelCount;
    }

    public int getPreviewType()
    {
        return previewType;
    }

    public void setPreviewType(int previewType)
    {
        this.previewType = previewType;
    }

    public int getPlaybackType()
    {
        return playbackType;
    }

    public void setPlaybackType(int playbackType)
    {
        this.playbackType = playbackType;
    }
    

    public String getCapacity()
    {
        return capacity;
    }

    public void setCapacity(String capacity)
    {
        this.capacity = capacity;
    }

    public String getAlarmSunscription()
    {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription)
    {
        this.alarmSunscription = alarmSunscription;
    }

    public int getSort()
    {
        return sort;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public List<String> getChannelNames()
    {
        return channelNames;
    }
    

    
    public void setChannelNames(List<String> channelNames)
    {
        this.channelNames = channelNames;
    }
    
    public int getHasAccounts()
    {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts)
    {
        this.hasAccounts = hasAccounts;
    }

    public int getIsShared()
    {
        return isShared;
    }

    public void setIsShared(int isShared)
    {
        this.isShared = isShared;
    }

    public String getFromAccount()
    {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount)
    {
        this.fromAccount = fromAccount;
    }

    
    
    public List<SharedAccount> getShareAccounts()
    {
        return shareAccounts;
    }

    public void setShareAccounts(List<SharedAccount> shareAccounts)
    {
        this.shareAccounts = shareAccounts;
    }

    public String getDevVer()
    {
        return devVer;
    }

    public void setDevVer(String devVer)
    {
        this.devVer = devVer;
    }

    public String getCloudFreePwd()
    {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd)
    {
        this.cloudFreePwd = cloudFreePwd;
    }

    public String getBeginSunTime()
    {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime)
    {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime()
    {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime)
    {
        this.endSumTime = endSumTime;
    }

    public int getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(int timeZone)
    {
        this.timeZone = timeZone;
    }
    
    public int getAreaIndex()
    {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex)
    {
        this.areaIndex = areaIndex;
    }

    public void setOpenChannelsArray(String array)
    {
        openChannelsArray = array;
    }
    
    public void setStorageState(int state)
    {
        this.storageState = state;
    }
    
    public String getOpenChannelsArray()
    {
        return openChannelsArray;
    }
    
    public int getStorageState()
    {
        return storageState;
    }

    public int getRtspPort()
    {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort)
    {
        this.rtspPort = rtspPort;
    }

    /**
     * Returns the live list; editing it does not update abiStr, which changes only through the
     * setters below.
     */
    public List<String> getAbility()
    {
        return ability;
    }

    public void setAbility(List<String> ability)
    {
        this.ability = ability;
        // Recomputes abiStr from the new list, giving an empty string when the list is null or
        // empty.
        abiStr = getAbilityString();
    }
    
    /**
     * Joins ability with commas, so [a, b, c] gives "a,b,c"; a null or empty list gives an empty
     * string rather than null.
     */
    public String getAbilityString()
    {
        if(ability == null || ability.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder("");
        for(String s : ability)
        {
            sb.append(s);
            sb.append(",");
        }
        // Strips the trailing comma left by the loop; with a single empty entry, [""], the builder
        // holds just "," and the result is "".
        if(sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    public void setAbilityString(String abilityStr)
    {
        // Null or empty input returns early, leaving both ability and abiStr as they were.
        if(abilityStr == null || abilityStr.length() == 0)
            return;
        
        // String.split drops trailing empty pieces, so "a,b," yields [a, b], and an input of only
        // commas such as ",," yields no pieces, leaving the list empty.
        String[] strs = abilityStr.split(",");
        if(ability == null)
            ability = new ArrayList<String>();
        // Clears and refills the existing list, so a list handed to setAbility earlier is changed
        // in place.
        ability.clear();
        for(String s : strs)
            ability.add(s);
        abiStr = abilityStr;
    }
    
    public String getPanoUrl()
    {
        return panoUrl;
    }
    public void setPanoUrl(String panoUrl)
    {
        this.panoUrl = panoUrl;
    }

    public List<ApInfo> getApList()
    {
        return apList;
    }

    public void setApList(List<ApInfo> apList)
    {
        this.apList = apList;
    }

    public String getClassOfDevice()
    {
        return classOfDevice;
    }

    public void setClassOfDevice(String classOfDevice)
    {
        this.classOfDevice = classOfDevice;
    }

    public int getEncryptMode()
    {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode)
    {
        this.encryptMode = encryptMode;
    }

    public String getDeviceEncryptPwd()
    {
        return deviceEncryptPwd;
    }

    public void setDeviceEncryptPwd(String deviceEncryptPwd)
    {
        this.deviceEncryptPwd = deviceEncryptPwd;
    }

    public String getAbiStr()
    {
        return abiStr;
    }

    public void setAbiStr(String abiStr)
    {
        // The string is stored before the empty check, so null or "" clears abiStr but keeps the
        // old ability entries; setAbilityString, by contrast, ignores such input entirely.
        this.abiStr = abiStr;
        if(abiStr == null || abiStr.length() == 0)
            return;
        String[] strs = abiStr.split(",");
        if(ability == null)
            ability = new ArrayList<String>();
        ability.clear();
        for(String s : strs)
            ability.add(s);
    }


    public int getAlarmLocalCount()
    {
        return alarmLocalCount;
    }

    public void setAlarmLocalCount(int alarmLocalCount)
    {
        this.alarmLocalCount = alarmLocalCount;
    }

    public String getElectricType()
    {
        return electricType;
    }

    public void setElectricType(String electricType)
    {
        this.electricType = electricType;
    }

    public int getElectric()
    {
        return electric;
    }

    public void setElectric(int electric)
    {
        this.electric = electric;
    }

    public boolean isWifiLinkEnable() {
        // Only the value 1 reads as enabled; 0, 2 or any other number reads as disabled.
        return wifiLinkEnable == 1;
    }
    
    public void setWifiLinkEnable(int enable) {
        this.wifiLinkEnable = enable;
    }

    public String getWifiSSID()
    {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID)
    {
        this.wifiSSID = wifiSSID;
    }

    public int getWifiIntensity()
    {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity)
    {
        this.wifiIntensity = wifiIntensity;
    }

    public int getDevGeneration()
    {
        return devGeneration;
    }

    public void setDevGeneration(int devGeneration)
    {
        this.devGeneration = devGeneration;
    }

    public String getDevModelName() {
        return devModelName;
    }

    public void setDevModelName(String devModelName) {
        this.devModelName = devModelName;
    }

    public String getSumTimeMode()
    {
        return sumTimeMode;
    }

    public void setSumTimeMode(String sumTimeMode)
    {
        this.sumTimeMode = sumTimeMode;
    }

    /**
     * Backing field for getDevModelName and setDevModelName; declaring it last has no effect on
     * those accessors.
     */
    private String            devModelName; // 设备型号名称
    
}
