/*
 * Builds an android.sax content handler that fills a fresh FunctionConfig from the
 * oem_config_function root element. It registers one end-of-text listener per flag element
 * directly under the root. Each listener converts the body with Boolean.valueOf and calls the
 * matching setter on the inherited config field. Elements that are not registered, or that are
 * nested deeper than one level, are ignored, and their order in the file does not matter.
 */
package com.mm.android.oemconfigmodule.function;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.mm.android.oemconfigmodule.base.BaseConfigHandler;

import org.xml.sax.ContentHandler;

public class FunctionConfigHandler extends BaseConfigHandler {

    @Override
    public ContentHandler getContentHandler() {
        // The field is replaced on every call, so each returned handler starts from all-false
        // flags. The listeners read the field when they fire, so a later call redirects writes
        // from earlier handlers to the newer object.
        config = new FunctionConfig();
        // These listeners hang off this root, so none of them runs unless the document's root
        // element carries this name.
        RootElement root = new RootElement("oem_config_function");

        // Boolean.valueOf(body) is true only for true in any letter case. True gives true, while
        // 1, yes or true with a leading space give false.
        root.getChild("third_login_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setThirdLoginEnable(Boolean.valueOf(body));
            }
        });
        // Registration order here is unrelated to the field order in FunctionConfig, because
        // matching goes by element name under the root.
        root.getChild("cloud_storage_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setCloudStorageEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("live_share_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setLiveShareEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("function_guide_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setFunctionGuideEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("more_service_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setMoreServiceEnable(Boolean.valueOf(body));
            }
        });
        // Each listener casts config to FunctionConfig. The cast holds because this method
        // assigned a FunctionConfig just above.
        root.getChild("user_experience_plan_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setUserExperiencePlanEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("feedback_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setFeedbackEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("tool_setting_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((FunctionConfig) config).setToolSettingEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("lorreno_shop_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setShopEnable(Boolean.valueOf(body));
            }
        });
        // If the same element appears twice, end fires twice and the later text wins, since each
        // setter overwrites.
        root.getChild("video_message_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setVideoMessageEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("email_verification_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setEmailVerificationEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("value_added_services_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setValueAddedServicesEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("rate_score_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setRateScoreEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("huawei_push_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setHuaweiPushEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("phone_register_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setPhoneRegisterEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("advert_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setAdvertEnable(Boolean.valueOf(body));
            }
        });
        // Any encryption_enable body other than true in some letter case leaves the flag false,
        // the same result as omitting the element.
        root.getChild("encryption_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setEncryptionEnable(Boolean.valueOf(body));
            }
        });
        // Returns the root's SAX handler. Once a document has been parsed with it, config holds
        // the results.
        return root.getContentHandler();
    }
}
