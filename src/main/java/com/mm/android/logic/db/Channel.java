/*
 * Holds one device channel's name, status, cover path, battery, Wi-Fi, capability and alarm-type
 * data as a serializable value. Two channels count as the same when their device serial and
 * channel number match, and equals and hashCode both rely on that pair. Capabilities are kept both
 * as a list and as a comma-joined string. setAbility derives the string from the list, while
 * setAbilityString and setAbiStr split a string back into the existing list. setAlarmTypes
 * likewise fills alarmTypeString in bracketed form, but nothing parses that string back into the
 * list.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Values meant for onlineStatus; setOnlineStatus stores any int without checking it against
     * them.
     */
    public static final int STATUS_NOT_REPORT = -1;
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_STANDBY = 3;
    /**
     * 设备序列号
     */
    private String              deviceSN;

    /**
     * 通道号
     */
    private int num;

    /**
     * 通道名称
     */
    private String name;

    /**
     * 通道状态，相对于设备状态
     */
    private int                 onlineStatus;

    private int cloudState;

    /**
     * 通道封面图片的保存路径
     */
    private String              chanCoverPath;

    /**
     * 电量
     */
    private String              electricType;
    private int                 electric;
    
    /**
     * wifi
     */
    private int                 wifiLinkEnable;
    private String              wifiSSID;
    
    /**
     * WiFi信号强度
     */
    private int                 wifiIntensity;
    
    /**
     * 能力集
     */
    private List<String>        ability;
    /**
     * Comma-joined copy of ability, e.g. [a, b] becomes "a,b"; editing the list returned by
     * getAbility does not refresh it.
     */
    private String              abiStr;
    
    /**
     * 是否选中
     */
    private boolean isSelected;
    
    /**
     * 报警消息类型
     */
    private List<String>        alarmTypes;
    /**
     * Bracketed form of alarmTypes, e.g. [x, y] becomes "[x,y]"; setAlarmTypeString stores any
     * string and leaves alarmTypes alone.
     */
    private String              alarmTypeString;
    
    /**
     * 摄像头开与关
     */
    private int                 cameraClose;
    
    
    public String getChanCoverPath()
    {
        return chanCoverPath;
    }

    public void setChanCoverPath(String coverPath)
    {
        chanCoverPath = coverPath;
    }

    public boolean getSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
    
    
    public List<String> getAlarmTypes()
    {
            return alarmTypes;
    }

    public void setAlarmTypes(List<String> alarmTypes)
    {
        this.alarmTypes = alarmTypes;
        // A null or empty list returns here, so alarmTypeString keeps its previous value instead
        // of being cleared.
        if(alarmTypes == null || alarmTypes.size() == 0)
        {
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for(String s : alarmTypes)
        {
            sb.append(s);
            sb.append(",");
        }
        // Drops the comma after the last type: for [x, y] the builder goes from "[x,y," to "[x,y"
        // before the closing bracket is added.
        if(sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        this.alarmTypeString = sb.toString();
    }
    
    
    public Channel()
    {
    }
    
    /**
     * deviceSN stays null until setDeviceSN is called, and equals treats two null serials as
     * matching, so channels built here compare by number alone.
     */
    public Channel(int num, String name)
    {
        this.num = num;
        this.name = name;
    }
    
    public String getDeviceSN()
    {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN)
    {
        this.deviceSN = deviceSN;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getCloudState()
    {
        return cloudState;
    }

    public void setCloudState(int cloudState)
    {
        this.cloudState = cloudState;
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

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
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
    
    public List<String> getAbility()
    {
        return ability;
    }

    public void setAbility(List<String> ability)
    {
        this.ability = ability;
        // A null or empty list sets abiStr to an empty string.
        abiStr = getAbilityString();
    }
    
    /**
     * Joins the list with commas, e.g. [a, b, c] gives "a,b,c"; returns an empty string, not null,
     * for a null or empty list.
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
        if(sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    public void setAbilityString(String abilityStr)
    {
        // Null or empty input changes neither ability nor abiStr.
        if(abilityStr == null || abilityStr.length() == 0)
            return;
        
        // String.split drops trailing empty entries, so "a,b," gives [a, b], while "a,,b" keeps an
        // empty middle entry.
        String[] strs = abilityStr.split(",");
        if(ability == null)
            ability = new ArrayList<String>();
        // The list object is reused, so a list passed earlier to setAbility is cleared and
        // refilled in place.
        ability.clear();
        for(String s : strs)
            ability.add(s);
        abiStr = abilityStr;
    }
    
    
    /**
     * Built from the same two fields as equals, so equal channels hash alike; e.g. a null serial
     * with num 3 gives 31 * (31 * 1 + 0) + 3 = 964.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviceSN == null) ? 0 : deviceSN.hashCode());
        result = prime * result + num;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        // getClass rather than instanceof, so a subclass instance never equals a plain Channel.
        if (getClass() != obj.getClass()) return false;
        Channel other = (Channel) obj;
        if (deviceSN == null)
        {
            if (other.deviceSN != null) return false;
        }
        else if (!deviceSN.equals(other.deviceSN)) return false;
        return num == other.num;
    }

    public int getOnlineStatus()
    {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus)
    {
        this.onlineStatus = onlineStatus;
    }

    public String getAlarmTypeString()
    {
        return alarmTypeString;
    }

    public void setAlarmTypeString(String alarmTypeString)
    {
        this.alarmTypeString = alarmTypeString;
    }

    public String getAbiStr()
    {
        return abiStr;
    }

    public void setAbiStr(String abiStr)
    {
        this.abiStr = abiStr;
        // Unlike setAbilityString, the string is stored before this check, so null or "" clears
        // abiStr while the ability list keeps its old entries.
        if(abiStr == null || abiStr.length() == 0)
        {
            return;
        }
        
        String[] strs = abiStr.split(",");
        if(ability == null)
            ability = new ArrayList<String>();
        ability.clear();
        for(String s : strs)
            ability.add(s);
    }

    public int getCameraClose()
    {
        return cameraClose;
    }

    public void setCameraClose(int cameraClose)
    {
        this.cameraClose = cameraClose;
    }

}
