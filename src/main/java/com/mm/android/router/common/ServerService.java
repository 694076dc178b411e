/*
 * Saves and returns the server list. The login listener reads it for the entries typed "p2p" and
 * "pss".
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

/**
 * Server Service
 */
public interface ServerService extends ProviderContract {
    void saveServers(List<ServerInfo> servers);
    List<ServerInfo> getServers();
}
