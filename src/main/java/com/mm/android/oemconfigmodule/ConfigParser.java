/*
 * Chooses a SAX handler by config type, feeds the raw XML resource through a namespace-aware
 * reader into that handler's ContentHandler, and returns the config the handler filled. Any
 * failure while opening or parsing becomes a RuntimeException that names the type. The stream is
 * closed in every case, and a failure to close is only printed.
 */
package com.mm.android.oemconfigmodule;

import android.content.Context;
import com.mm.android.oemconfigmodule.app.AppConfigHandler;
import com.mm.android.oemconfigmodule.base.BaseConfig;
import com.mm.android.oemconfigmodule.base.BaseConfigHandler;
import com.mm.android.oemconfigmodule.function.FunctionConfigHandler;
import com.mm.android.oemconfigmodule.server.ServerConfigHandler;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Description: 解析raw目录下的oem配置文件
 */
public class ConfigParser {

    public enum ConfigType {
        APP,
        FUNCTION,
        SERVER
    }

    public BaseConfig parse(Context context, ConfigType type, int rawId) {
        BaseConfigHandler handler;
        switch (type) {
            case APP:
                handler = new AppConfigHandler();
                break;
            case FUNCTION:
                handler = new FunctionConfigHandler();
                break;
            // SERVER, and any type not listed above, uses the server handler.
            default:
                handler = new ServerConfigHandler();
                break;
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness on, the reader reports namespace URIs and local names to
            // the handler.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler.getContentHandler());
            reader.parse(new InputSource(in));
        } catch (Exception e) {
            throw new RuntimeException("parse oem config failed: " + type, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the handler's config field as parsing left it; BaseConfigHandler itself never
        // assigns that field.
        return handler.getConfig();
    }
}
