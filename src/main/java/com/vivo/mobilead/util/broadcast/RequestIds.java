/*
 * Makes request ids from random UUIDs and attaches one to an ad model when its details mark it as
 * a template ad, or when it has no id and its first material type is above 10.
 */
package com.vivo.mobilead.util.broadcast;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdMaterial2;
import com.vivo.ad.model.AdModel;

import java.util.List;
import java.util.UUID;

public class RequestIds {

    // 生成一个request_id
    public static String generate() {
        // The id is the UUID text with every occurrence of a decrypted substring removed.
        String uuid = UUID.randomUUID().toString();
        return uuid.replace(
                HexDecryptUtils.decrypt(new byte[]{40},5), "");
    }

    public static void assignRequestId(AdModel model){
        if(model == null || model.getAdDetails() == null){
            return;
        }

        AdDetails adDetails = model.getAdDetails();

        int templateId = adDetails.getTemplateId();
        int sceneMix = adDetails.getSceneMix();

        // 模版广告分配request_id
        if(templateId !=0 || sceneMix!=0){
            // A nonzero template id or scene mix always gets a fresh id, replacing any existing
            // one.
            model.setRequestId(generate());
        }

        // 自定义广告分配request_id
        if (TextUtils.isEmpty(model.getRequestId())){
            // Only a model still without an id gets here. An empty material list, a null first
            // material or a type of 10 or below leaves the id unset.
            List<AdMaterial2> materialList= model.getAdDetails().getMaterials();
            if (materialList==null || materialList.size()<=0){
                return;
            }
            AdMaterial2 adMaterial=materialList.get(0);
            if (adMaterial==null){
                return;
            }
            if (adMaterial.getType()>10){
                model.setRequestId(generate());
            }
        }
    }
}
