/*
 * Builds the list of log-report servers sent for P2P use. It keeps every entry from the P2P
 * provider whose type contains "logreport", then adds fallback entries from ServerConfigProvider.
 * A "logreport" entry is added only when the provider gave no entry of exactly that type, and the
 * same holds for "tracelogreport". Each call returns a new list.
 */
package com.mm.android.c.serverinfo

import com.mm.android.mobilecommon.entity.ServerInfo
import com.mm.android.oemconfigmodule.server.ServerConfigProvider
import com.mm.android.router.ProviderLocator

class P2pServerInfoHelper {
    companion object {

        /**
         * 获取p2p上报服务器信息列表，缺少的上报服务器由服务器配置补齐
         */
        @JvmStatic
        fun getServerInfos(): MutableList<ServerInfo> {
            val serverInfos = mutableListOf<ServerInfo>()

            val serverList = ProviderLocator.getP2PProvider().servers
            var hasCrashInfo = false
            var hasTraceInfo = false
            serverList?.let {
                for (server in it){
                    // The substring check keeps any type containing "logreport", such as
                    // "tracelogreport", but only the two exact types set the flags below. Null
                    // entries and null types fail the `== true` test and are skipped.
                    if (server?.type?.contains("logreport") == true) {
                        serverInfos.add(server)
                        if(server.type == "logreport"){
                            hasCrashInfo = true
                        } else if(server.type == "tracelogreport") {
                            hasTraceInfo = true
                        }
                    }
                }
            }

            // Fallbacks go after the provider entries, so provider entries always come first in
            // the list.
            if(!hasCrashInfo){
                ServerInfo().let {
                    it.type = "logreport"
                    it.ip = ServerConfigProvider.getInstance().reportHost
                    it.port = ServerConfigProvider.getInstance().reportPort
                    serverInfos.add(it)
                }
            }
            if(!hasTraceInfo){
                ServerInfo().let {
                    it.type = "tracelogreport"
                    it.ip = ServerConfigProvider.getInstance().traceReportHost
                    it.port = ServerConfigProvider.getInstance().traceReportPort
                    serverInfos.add(it)
                }
            }
            return serverInfos
        }
    }
}
