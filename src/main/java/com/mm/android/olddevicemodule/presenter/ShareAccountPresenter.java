/*
 * Handles sharing a device with an account typed into a text field. Typing enables the confirm
 * button only when the input is not empty. The title's right button or the keyboard Go action
 * validates the input and asks for confirmation. The dialog button then either shares directly
 * through DeviceManager, with the result coming back to onShareResult, or, for dialog tag 257,
 * invites the account through the share provider. sharedAccounts is the list passed in by the
 * caller, and it grows in place after each successful share or invite.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;
import com.mm.android.olddevicemodule.sharing.ShareAccountTask;
import com.mm.android.olddevicemodule.view.callback.AccountListCallback;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class ShareAccountPresenter extends BaseView implements TextWatcher, TextView.OnEditorActionListener,
    CommonTitle.OnTitleClickListener, ShareAccountTask.ShareCancelCallback, OldDeviceAlertDialog.ButtonClickListener {
  private String deviceSn;
  private AccountListCallback view;
  private Context context;
  private ArrayList<SharedAccount> sharedAccounts;

  /**
   * The list is stored as given and may be null, which validateInput treats as having no earlier
   * shares.
   */
  public ShareAccountPresenter(Context context, AccountListCallback outStateToView, String deviceSn,
      ArrayList<SharedAccount> lists) {
    view = outStateToView;
    this.context = context;
    this.deviceSn = deviceSn;
    this.sharedAccounts = lists;
  }

  @Override
  public void onCommonTitleClick(int id) {
    switch (id) {
      case CommonTitle.ID_LEFT:
        view.closePage();
        break;
      // The keyboard is hidden first, and the confirm dialog appears only if validation passes.
      case CommonTitle.ID_RIGHT:
        view.hideSoftKeyboard();
        if (validateInput()) {
          view.showConfirmDialog(context.getString(R.string.device_settings_share_confirm));
        }
        break;
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // The button state depends only on whether the input is empty; format and duplicate checks
    // wait for validateInput.
    if (view.getInputAccount().length() != 0) {
      view.setConfirmEnabled(true);
    } else {
      view.setConfirmEnabled(false);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_GO) {
      view.hideSoftKeyboard();
      if (validateInput()) {
        view.showConfirmDialog(context.getString(R.string.device_settings_share_confirm));
      }
    }
    // Returns false so the event is not consumed and the editor's default handling still runs.
    return false;
  }

  @Override
  public void onShareResult(int result, SharedAccount account) {
    view.dismissProgressDialog();
    // Only 20000 counts as success. The new account is added to the list passed into the
    // constructor, if one was given, so the caller's list grows too.
    if (result == 20000) {
      if (sharedAccounts == null) {
        sharedAccounts = new ArrayList<>();
      }
      sharedAccounts.add(account);
      view.showToast(context.getString(R.string.device_settings_share_success));
      view.refreshAccountList(sharedAccounts);
    } else if (result == 3052) {
      // Tag 257 is what onButtonClick checks to take the invite path instead of a direct share.
      view.showAlertDialog(context.getString(R.string.mobile_common_bec_invite_tip), 257);
    } else if (result == 3053) {
      view.showToast(context.getString(R.string.device_settings_shared_account));
    } else if (result == 3054) {
      view.showToast(context.getString(R.string.device_settings_share_max));
    } else if (result == 3055) {
      view.showToast(context.getString(R.string.mobile_common_bec_device_share_account_locked));
    } else if (result == 23005) {
      view.showToast(context.getString(R.string.mobile_common_bec_account_email_error));
    } else {
      view.showErrorToast(R.string.mobile_common_bec_device_share_info_error, result);
    }
  }

  /**
   * Checks the entered account before sharing.
   * @return true if the account can be shared
   */
  private boolean validateInput() {
    // Checks run in order and stop at the first failure, each with a toast except empty input:
    // sharing with self (case-insensitive), at most 6 existing shares, a duplicate account, then
    // email format. With 6 accounts already shared the input is rejected before the email check. A
    // null list returns true right after the self check and skips the rest.
    boolean flag = false;
    String input = view.getInputAccount();
    if (input.length() == 0) {
      return flag;
    } else if (input.toLowerCase().equals(ProviderLocator.getAccountProvider().getUserName().toLowerCase())) {
      view.showToast(context.getString(R.string.device_settings_share_not_to_self));
      return flag;
    }
    if (sharedAccounts != null) {
      if (sharedAccounts.size() >= 6) {
        view.showToast(context.getString(R.string.device_settings_share_max));
        return flag;
      }
    } else {
      flag = true;
      return flag;
    }
    // Both sides are lowercased, so accounts that differ only in case count as the same.
    for (SharedAccount account : sharedAccounts) {
      if (account.getToAccount().toLowerCase().equals(input.toLowerCase())) {
        view.showToast(context.getString(R.string.device_settings_shared_account));
        return flag;
      }
    }
    if (SecureStringUtils.isEmail(input)) {
      flag = true;
    } else{
      view.showToast(context.getString(R.string.mobile_common_bec_account_email_error));
      return flag;
    }
    return flag;
  }

  @Override
  public void onButtonClick(OldDeviceAlertDialog dialog, int which) {
    // Both branches dismiss this dialog later: the invite handler does it below, and the share
    // path does it in onShareResult.
    view.showProgressDialog("");
    if (which == 257) {
      // The invite sends a one-element list built from the current input.
      ArrayList<UserInviteInfo> list = new ArrayList<>();
      UserInviteInfo info = new UserInviteInfo();
      info.setAccount(view.getInputAccount());
      list.add(info);
      ProviderLocator.getDeviceShareProvider().inviteUsers(deviceSn, list, wrapHandler(new BaseHandler() {
        @Override
        public void processMessage(Message msg) {
          view.dismissProgressDialog();
          // what 1 is success; an account is added only when exactly one invite info comes back,
          // and it is stored as unregistered with a masked name and the returned hash.
          if (msg.what == 1) {
            view.showToast(context.getString(R.string.mobile_common_success));
            List<UserInviteInfo> infos = (List<UserInviteInfo>) msg.obj;
            if (infos != null && infos.size() == 1) {
              SharedAccount sharedAccount = new SharedAccount();
              sharedAccount.setUnregistered(true);
              sharedAccount.setDeviceSN(deviceSn);
              sharedAccount.setToAccount(SecureStringUtils.maskAccount(view.getInputAccount()));
              sharedAccount.setAccountHash(infos.get(0).getAccountHash());
              sharedAccounts.add(sharedAccount);
              view.refreshAccountList(sharedAccounts);
            }
          } else if (msg.obj instanceof BusinessException) {
            BusinessException be = (BusinessException) msg.obj;
            // Error 3053 gets the already-invited text; other business errors use the shared error
            // message lookup.
            if (be.errorCode == 3053) {
              view.showToast(context.getString(R.string.mobile_common_already_invite));
            } else {
              view.showToast(ErrorMessages.getErrorMessage(be, context));
            }
          } else {
            view.showToast(context.getString(R.string.mobile_common_fail));
          }
        }
      }));
    } else {
      // Direct share with this presenter as callback; the result arrives in onShareResult.
      DeviceManager.getInstance().shareDevice(true, deviceSn, view.getInputAccount(), this);
    }
  }
}
