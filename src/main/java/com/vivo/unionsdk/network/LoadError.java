/*
 * Carries a load failure code from HttpDataTask to listeners; only code 0 gets a decrypted
 * message, and any other code leaves getMessage returning null.
 */
package com.vivo.unionsdk.network;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class LoadError {
    private String message;
    private int errorCode =-1;

    public LoadError(int errorCode){
        this.errorCode = errorCode;
        if(errorCode == 0){
            message = HexDecryptUtils.decrypt(new byte[]{}, 242);
        }
    }
    public int getErrorCode(){
        return errorCode;
    }
    public String getMessage(){
        return  message;
    }
}
