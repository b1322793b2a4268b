/*
 * Maps the last MaxHub login error code reported by PTApp to a localized message from the
 * application's string resources. Each of the seven listed codes has its own string. Any other
 * code, including zero, yields an empty string, never null. All members are static, so callers
 * such as WebEventHandler call getLoginErrorMessage directly.
 */
package com.evrebex.maxhub.mobileconference.util;

import com.evrebex.maxhub.mobileconference.R;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;

public class MaxhubWebError {

    private static final int SB_ERROR_4001000 = 4001000;
    private static final int SB_ERROR_4002000 = 4002000;
    private static final int SB_ERROR_4003000 = 4003000;
    private static final int SB_ERROR_4003003 = 4003003;
    private static final int SB_ERROR_4003006 = 4003006;
    private static final int SB_ERROR_4011000 = 4011000;
    private static final int SB_ERROR_4041000 = 4041000;

    /**
     * Strings come from the VideoBoxApplication instance, so no Activity context is needed; for
     * example, code 4011000 returns the text of maxhub_err_message_4011000.
     */
    private static String getErrMsgByCode(int code){
        switch (code){
            case SB_ERROR_4001000:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4001000);
            case SB_ERROR_4002000:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4002000);
            case SB_ERROR_4003000:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4003000);
            case SB_ERROR_4003003:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4003003);
            case SB_ERROR_4003006:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4003006);
            case SB_ERROR_4011000:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4011000);
            case SB_ERROR_4041000:
                return VideoBoxApplication.getInstance().getString(R.string.maxhub_err_message_4041000);
            default:
                // Unknown codes yield an empty string instead of null, so callers can use the
                // result without a null check.
                return "";
        }
    }

    /**
     * The code is read from PTApp on every call, so the message reflects the latest login error at
     * the moment of asking.
     */
    public static String getLoginErrorMessage(){
        return getErrMsgByCode(PTApp.getInstance().getLastLoginError4MaxHub());
    }
}
