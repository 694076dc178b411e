/*
 * Builds an android.sax content handler that fills a new AppConfig from an oem_config_app root
 * element. The directory name is stored as raw text, and the type is read as an integer and mapped
 * through AppType.
 */
package com.mm.android.oemconfigmodule.app;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.mm.android.oemconfigmodule.base.BaseConfigHandler;

import org.xml.sax.ContentHandler;

public class AppConfigHandler extends BaseConfigHandler {

    @Override
    public ContentHandler getContentHandler() {
        config = new AppConfig();
        RootElement root = new RootElement("oem_config_app");
        root.getChild("app_root_dir_name").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((AppConfig) config).setAppRootDirName(body);
            }
        });

        // Non-numeric text makes Integer.valueOf throw NumberFormatException, and a number outside
        // 0 to 2 becomes BASE.
        root.getChild("app_type").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((AppConfig) config).setAppType(AppConfig.AppType.getAppType(Integer.valueOf(body)));
            }
        });

        return root.getContentHandler();
    }
}
