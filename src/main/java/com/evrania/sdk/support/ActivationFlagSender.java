/*
 * Runs the activation handshake on its own thread. It reads the stored marker and, unless it
 * equals StoragePaths.ACTIVATION_FLAG_SENT, computes a device hash and sends it through
 * ActivationTask. When the server answers with code "0", it stores that marker. The stored value
 * therefore acts as a send-once latch across calls.
 */
package com.evrania.sdk.support;

import android.content.Context;

import com.evrania.sdk.ActivationTask;
import com.evrania.sdk.common.support.DeviceUtils;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.storage.StoragePaths;

final class ActivationFlagSender extends Thread {

    /**
     * Context used for the storage reads, identifier lookups and the task, held for the thread's
     * lifetime.
     */
    final Context context;
    
    ActivationFlagSender(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String flag = ActivationFlag.getActivationFlag(context);
            // 如果本地已保存激活标识，且标识为“ActivationFlagIsSent”,则说明该标识已经成功发送给SDK服务器，无需发送
            if (flag == null || "".equals(flag) || !StoragePaths.ACTIVATION_FLAG_SENT.equals(flag)) {
                // The flag sent is computed fresh from device identifiers on each attempt, not
                // read from storage.
                String activationFlag = DeviceUtils.computeActivationFlag(context);
                // 生成激活任务并执行
                ActivationTask task = new ActivationTask(context, activationFlag, null);
                ResponseData responseData = task.execute();
                String code = responseData.getCode();
                code = (code == null ? "" : code);
                String msg = responseData.getMsg();
                msg = (msg == null ? "" : msg);
                // Only code "0" counts as success. Any other code, including a missing one
                // normalized to "", leaves the latch unset so the next sendIfNeeded retries. An
                // exception, printed below, also leaves it unset.
                if ("0".equals(code)) {
                    LogUtil.debug("successfully sent the activation flag");
                    // 保存状态标识，表示激活标识已发送成功
                    ActivationFlag.saveActivationFlag(context, StoragePaths.ACTIVATION_FLAG_SENT);
                } else {
                    LogUtil.error("error=[code=" + code + ",msg=" + msg + "] when sending the activation flag");
                }
            } else {
                LogUtil.debug("the activation flag is already sent to the sdk server,no need to send again");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
