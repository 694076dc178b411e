/*
 * Supplies the list of server entries the app connects through, reading it from preferences under
 * ServerConfig. When nothing usable is stored, it builds defaults from ServerConfigProvider and
 * stores them, so later calls read them back.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.ServerService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class ServerListProvider implements ServerService {

    @Override
    public List<ServerInfo> getServers() {

        // A null preference helper is treated like an empty store, so defaults are built.
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        ArrayList<ServerInfo> servers;
        if (preferenceHelper != null) {
            servers = preferenceHelper.getObject("ServerConfig", new ArrayList<ServerInfo>());
        } else {
            servers = null;
        }
        // Null and empty are handled alike. The defaults are p2p, pss, then iOS and Android push
        // entries, all carrying the same p2p AK and SK.
        if (servers == null || servers.isEmpty()) {
            servers = new ArrayList<>();

            ServerInfo p2pInfo = new ServerInfo();
            p2pInfo.setIp(ServerConfigProvider.getInstance().getP2pHost());
            p2pInfo.setPort(ServerConfigProvider.getInstance().getP2pPort());
            p2pInfo.setType("p2p");
            p2pInfo.setP2pAK(ServerConfigProvider.getInstance().getP2pAk());
            p2pInfo.setP2pSK(ServerConfigProvider.getInstance().getP2pSk());
            servers.add(p2pInfo);

            // The pss entry gets an empty IP and port 0 instead of configured values.
            ServerInfo pssInfo = new ServerInfo();
            pssInfo.setIp("");
            pssInfo.setPort(0);
            pssInfo.setType("pss");
            pssInfo.setP2pAK(ServerConfigProvider.getInstance().getP2pAk());
            pssInfo.setP2pSK(ServerConfigProvider.getInstance().getP2pSk());
            servers.add(pssInfo);

            // The push entries are added inside a try, so if a getter throws, the entries added so
            // far are kept and the list may hold 2, 3 or 4 entries.
            try {
                //ios 推送服务器
                ServerInfo pushIosInfo = new ServerInfo();
                pushIosInfo.setIp(ServerConfigProvider.getInstance().getPushHost());
                pushIosInfo.setPort(ServerConfigProvider.getInstance().getIosPort());
                pushIosInfo.setType("p2p-ios-alarm");
                pushIosInfo.setP2pAK(ServerConfigProvider.getInstance().getP2pAk());
                pushIosInfo.setP2pSK(ServerConfigProvider.getInstance().getP2pSk());
                servers.add(pushIosInfo);

                //android 推送服务器
                ServerInfo pushAndroidInfo = new ServerInfo();
                pushAndroidInfo.setIp(ServerConfigProvider.getInstance().getPushHost());
                pushAndroidInfo.setPort(ServerConfigProvider.getInstance().getAndroidPort());
                pushAndroidInfo.setType("p2p-android-alarm");
                pushAndroidInfo.setP2pAK(ServerConfigProvider.getInstance().getP2pAk());
                pushAndroidInfo.setP2pSK(ServerConfigProvider.getInstance().getP2pSk());
                servers.add(pushAndroidInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The defaults are saved through the router's ServerService instead of
            // this.saveServers, then returned.
            ProviderLocator.getServerService().saveServers(servers);
        }
        return servers;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void saveServers(List<ServerInfo> list) {
       // Writes the list under ServerConfig, the key getServers reads; nothing is stored when no
       // helper is available.
       PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        if (preferenceHelper != null) {
            preferenceHelper.putObject("ServerConfig", list);
        }
    }

    @Override
    public void release() {

    }
}
