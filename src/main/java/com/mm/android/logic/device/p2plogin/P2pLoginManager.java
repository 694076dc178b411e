/*
 * Builds peer-to-peer login parameters from a stored Device and passes them to the library's
 * P2pLoginManager singleton of the same simple name, returning whatever result it gives back.
 * buildLoginParams decrypts the device password with the account's key and fills in the P2P server
 * host from server configuration. Both login entry points call it first, pick a fallback port from
 * the device type and pass a 256-char return buffer to the library call.
 */
package com.mm.android.logic.device.p2plogin;

import com.mm.android.logic.db.Device;
import com.mm.android.router.ProviderLocator;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class P2pLoginManager
{
    private static P2pLoginManager instance;

    private ArrayList<Object> requests = new ArrayList<Object>();


    private P2pLoginManager()
    {
    }

    public static P2pLoginManager getInstance()
    {
        if (instance == null)
        {
            instance = new P2pLoginManager();
        }

        return instance;
    }

    public P2pLoginResult login(final Device device)
    {
        P2pLoginParams params = buildLoginParams(device);
        char[] nReturnBuff = new char[256];
        // Device type 1 falls back to port 50000 and every other type to 10000, e.g. type 2 gives
        // 10000.
        int defaultPort = (device.getDeviceType() == 1 ? 50000 : 10000);
        P2pLoginResult loginResult = com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager.getInstance().login(params, nReturnBuff, defaultPort);

        if (loginResult.handle == 0) {
            return loginResult;
        }

        return loginResult;
    }

    /**
     * Returns null when the stored port is not a number or UTF-8 is unsupported, and login and
     * loginWithFlag pass that null on to the library call; the serial fills both deviceId and
     * deviceSn, and the one configured host fills both p2pServer and the single-element p2pServers
     * array.
     */
    public P2pLoginParams buildLoginParams(Device device)
    {
        try
        {
            P2pLoginParams params = new P2pLoginParams();
            // The password's bytes in the platform default charset are read back as UTF-8 before
            // being handed to AES decryption.
            String devPassword = new String(device.getPassWord().getBytes(), "UTF-8");
            params.deviceId = device.getSN();
            params.userName = device.getUserName();
            params.password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), devPassword);
            // A non-numeric port string throws NumberFormatException here, which the catch below
            // turns into a null result.
            params.port = Integer.valueOf(device.getPort());
            params.loginType = 0;
            params.deviceSn = device.getSN();
            params.p2pServers = new String[]{ServerConfigProvider.getInstance().getP2pHost()};
            params.p2pServer = ServerConfigProvider.getInstance().getP2pHost();

            return params;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    /**
     * Same steps as login, but it goes through the library's loginSync with the caller's flag and
     * returns early when that call returns null.
     */
    public P2pLoginResult loginWithFlag(final Device device, boolean flag)
    {
        P2pLoginParams params = buildLoginParams(device);
        char[] nReturnBuff = new char[256];
        int defaultPort = (device.getDeviceType() == 1 ? 50000 : 10000);
        P2pLoginResult loginResult = com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager.getInstance().loginSync(params, nReturnBuff, flag, defaultPort);

        if (loginResult == null) {
            return loginResult;
        }
        if (loginResult.handle == 0) {
            return loginResult;
        }

        return loginResult;
    }
}
