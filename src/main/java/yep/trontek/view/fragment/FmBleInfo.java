/*
 * Shows a connected battery's serial, software and hardware versions and drives a firmware upgrade
 * over BLE. Event-bus messages deliver battery details, upgrade progress, failure and completion.
 * Battery-detail events refresh the version rows, while the serial is read from BleSession on each
 * resume. Tapping the version row opens a file picker; onActivityResult checks and parses the
 * chosen .hex file, and showUpgradeDialog starts the upgrade and opens a progress dialog whose
 * dismissal runs resetUpgradeState. upgradeDialog is the shared flag: progress and failure events
 * act only while it is non-null, and the other rows switch language, open history, a web page or a
 * password-gated parameter screen.
 */
package yep.trontek.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.ble.lib_base.utils.ble.BleService;
import com.zhupi.web.WebAct;
import com.zhupi.web.WebExtra;

import ble.base.core.event.EventMessage;
import ble.base.core.log.LogUtils;
import ble.base.core.setting.LanguageChooser;
import ble.base.core.setting.Languages;
import ble.base.core.setting.SpKeys;
import ble.base.core.util.NumberUtils;
import ble.base.core.util.SpUtils;
import ble.base.core.util.ToastUtils;
import ble.base.core.util.ble.BleDataHolder;
import ble.base.core.util.ble.BleSession;
import ble.base.core.util.ble.UuidSettings;
import app.dialog.PwdDialog;
import app.dialog.TipsDialog;
import app.file.PickUtils;
import lib.helpers.data.PayloadLines;
import lib.helpers.data.HexChecksum;

import java.io.File;
import java.util.List;

import yep.trontek.R;
import yep.trontek.view.BaseFm;
import yep.trontek.view.activity.HistoryAct;
import yep.trontek.view.activity.IndexAct;
import yep.trontek.view.activity.ParameterAct;
import yep.trontek.view.widget.InfoView;
import yep.trontek.view.widget.UpdateDialog;

public class FmBleInfo extends BaseFm {


    @BindView(R.id.id_info_item_serial)
    public InfoView mItemSerial;
    @BindView(R.id.id_info_item_version)
    public InfoView mItemVersion;
    @BindView(R.id.id_info_item_hardware_version)
    public InfoView mItemHardwareVersion;
    @BindView(R.id.id_info_item_language)
    public InfoView mItemLanguage;

    /**
     * Non-null only between showUpgradeDialog and the dialog's dismissal, which nulls it through
     * resetUpgradeState; the event handlers test it to tell whether an upgrade is running.
     */
    public UpdateDialog upgradeDialog;
    /**
     * Last battery detail taken from BleDataHolder on event 263; null until the first one arrives.
     */
    public BatteryDetailBean batteryDetail;
    /**
     * Packet count used as the denominator for progress; 1320 holds only until showUpgradeDialog
     * replaces it with the size of the parsed packet list.
     */
    public int upgradeTotalSize = 1320;

    public static Fragment newInstance() {
        return new FmBleInfo();
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_ble_info;
    }

    @Override
    public void initViews() {

    }

    public final void switchLanguage() {
        // The choice is saved first, then the BLE session and service are shut down and the
        // activity finished, so IndexAct starts in a new cleared task and the app comes back up
        // under the new language.
        LanguageChooser.showChooseDialog(mContext, Languages.merge(Languages.getNames(), Languages.getValues()), userChose -> {
            SpUtils.put(SpKeys.SP_LANGUAGE, userChose);
            BleSession.release();
            BleService.stop(mContext);
            getActivity().finish();
            Intent intent = new Intent(mContext, IndexAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }).setButtonColors(R.color.colorAccent, R.color.color_green);
    }

    public final void resetUpgradeState() {
        // Runs from the upgrade dialog's dismiss listener: it stops any upgrade the commander is
        // still sending, sets the write delay back to 300, resets the session's upgrade state and
        // drops the dialog reference so later progress events are ignored.
        if (BleSession.getCommander() != null) {
            BleSession.getCommander().stopUpgrade();
        }
        UuidSettings.writeDelay = 300;
        BleSession.resetUpgrade();
        upgradeDialog = null;
    }

    public final void showPasswordDialog() {
        PwdDialog.showDialog(mContext, new PwdDialog.PwdListener() {

            @Override
            public void onCancel(Dialog dialog) {
            }

            @Override
            public void onConfirm(Dialog dialog, String pwd, String pwdAgain) {
                // Only the first entry is compared, against the text 999999, and the second entry
                // is not used. On a match the parameter screen opens and the dialog closes;
                // otherwise a toast is shown and the dialog stays open.
                if (String.valueOf(999999).equals(pwd)) {
                    ParameterAct.start(mContext);
                    dialog.dismiss();
                } else {
                    ToastUtils.show(mContext, R.string.str_pwd_err);
                    return;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("bmsapp   拿到固件准备解析  " + requestCode);
        // Request code 0 is the one the version row's picker uses; any other code is ignored here.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The picked URI is turned into a file path; a missing intent, URI or path ends the
            // flow without any message.
            String path = PickUtils.getPath(mContext, uri);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            LogUtils.log("bmsapp   固件地址  " + path);
            // The path must end in hex in any letter case and the file must exist; otherwise only
            // a tip dialog is shown and no upgrade starts.
            if (path.toLowerCase().endsWith("hex") && new File(path).exists()) {
                File file = new File(path);
                String name = getString(R.string.str_check_updata_1) + file.getName() + getString(R.string.str_check_updata_2);
                LogUtils.log("bmsapp   升级提示  " + name);
                // Parsing runs only after the user confirms. HexChecksum.parseFile yields a
                // header, passed to showUpgradeDialog as the address, and the list of packet lines
                // to send.
                TipsDialog.showWithListenerAndContent(mContext, getString(R.string.str_tips), name, () -> {
                    //解析完成的数据包
                    PayloadLines payloadLines = HexChecksum.parseFile(file);
                    LogUtils.log("bmsapp   升级  " + payloadLines.getHeader() + "  " + payloadLines.getLines().size());
                    showUpgradeDialog(payloadLines.getHeader(), payloadLines.getLines());
                });
            } else {
                TipsDialog.showTips(mContext, getString(R.string.str_tips), getString(R.string.str_check_hex));
            }
        }
    }

    @Override
    public void onMessage(EventMessage message) {
        super.onMessage(message);
        switch (message.getCode()) {
            // battery detail received
            case 263: {
                // The detail is cached so refreshBatteryInfo can fill the version rows from it.
                batteryDetail = BleDataHolder.getBatteryDetail();
                refreshBatteryInfo();
            }
            break;
            case 516:
            case 517: {
                // Codes 516 and 517 reset the rows to placeholders; dismissing an open upgrade
                // dialog also runs resetUpgradeState through its dismiss listener.
                resetInfoValues();
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
            }
            break;
            // upgrade progress
            case 533: {
                if (upgradeDialog != null) {
                    // Progress is the sent share of packets as a percentage: with upgradeTotalSize
                    // 200 and 50 remaining, (200 - 50) / 200 * 100 = 75.0, which then goes through
                    // NumberUtils.round.
                    float tempSize = (upgradeTotalSize - BleSession.getRemainCount());
                    float progressFloat = (tempSize / upgradeTotalSize) * 100;
                    double progress = NumberUtils.round(2, progressFloat);
                    double shownProgress = 100.0;
                    // While more than one packet remains, a rounded value of 100 is held at 99.99
                    // so the bar does not show complete too early.
                    if (progress >= 100 && BleSession.getRemainCount() > 1) {
                        progress = 99.99d;
                    }
                    // With one or no packets left the bar shows 100 whatever was computed and the
                    // write delay goes back to 300; otherwise the computed progress is shown.
                    if (BleSession.getRemainCount() <= 1) {
                        UuidSettings.writeDelay = 300;
                    } else {
                        shownProgress = progress;
                    }
                    upgradeDialog.setProgress((float) shownProgress);
                }
            }
            break;
            // upgrade failed
            case 534: {
                // Failure closes the dialog, whose dismiss listener stops the upgrade and clears
                // state, and then shows a toast; with no dialog open the event is ignored.
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                    ToastUtils.show(mContext, "升级失败，请重试！");
                }
            }
            break;
            // upgrade finished
            case 535: {
                // Completion stops the commander's upgrade and fills the bar to 100, leaving the
                // dialog open for the user to close.
                if (BleSession.getCommander() != null) {
                    BleSession.getCommander().stopUpgrade();
                }
                upgradeDialog.setProgress(100);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The serial is read from the session on every resume rather than from battery-detail
        // events.
        mItemSerial.setValue(BleSession.getSerial());
    }

    @OnClick({R.id.id_info_item_language, R.id.id_info_item_serial, R.id.id_info_item_version, R.id.id_info_item_hardware_version, R.id.id_info_open_parameter, R.id.id_info_item_history, R.id.id_info_item_web})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_info_item_history: {
                HistoryAct.start(mContext);
            }
            break;
            case R.id.id_info_item_language:
                switchLanguage();
                break;
            case R.id.id_info_item_web:
                openWebPage();
                break;
            case R.id.id_info_open_parameter:
                showPasswordDialog();
                break;
            // The version row picks the firmware file, handled by onActivityResult. Serial and
            // hardware items are click-bound but fall through here and do nothing.
            case R.id.id_info_item_version:
                // Any MIME type can be picked; the .hex check happens only after the pick.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 0);
                break;
            default:
                break;
        }
    }

    public final void openWebPage() {
        // The page address comes from the string resource R.string.web; the other calls only set
        // the web screen's colors, back icon and status bar style.
        WebExtra extra = new WebExtra(getString(R.string.web));
        extra.setBackgroundColorRes(R.color.color_text_fff);
        extra.setTitleColorRes(R.color.color_text_333);
        extra.setBackImgRes(R.mipmap.img_back_black);
        extra.setStateShowBlack(true);
        WebAct.start(mContext, extra);
    }


    public final void resetInfoValues() {
        // Dashes mark each row as unknown until new data arrives.
        mItemHardwareVersion.setValue("--");
        mItemSerial.setValue("--");
        mItemVersion.setValue("--");
    }


    public final void refreshBatteryInfo() {
        // Without a cached detail nothing changes. Only the hardware and software versions come
        // from the detail; the serial row keeps what onResume or resetInfoValues set.
        if (batteryDetail == null) {
            return;
        }
        mItemHardwareVersion.setValue(batteryDetail.getHardwareVersion());
        mItemVersion.setValue(batteryDetail.getSoftwareVersion());
    }

    public final void showUpgradeDialog(String address, List<String> packetList) {
        LogUtils.log("bmsapp   打开升级弹窗");
        // Without a commander nothing happens: no upgrade starts and no dialog opens. The total is
        // set before the upgrade starts so the first progress event divides by the real packet
        // count.
        if (BleSession.getCommander() != null) {
            upgradeTotalSize = packetList.size();
            BleSession.getCommander().startUpgrade(address, packetList);
            UuidSettings.writeDelay = 300;
            upgradeDialog = UpdateDialog.showDialog(mContext);
            // Every dismissal, whether by the user, by failure or by codes 516 and 517, runs
            // resetUpgradeState, so closing the dialog also stops the upgrade.
            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetUpgradeState();
                }
            });
        }
    }
}
