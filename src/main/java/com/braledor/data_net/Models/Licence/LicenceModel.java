/*
 * Reads {"data":{"lid":n}} with lid as a long, 0 when missing. getData() is null when "data"
 * itself is absent, so callers must check it before calling getLid().
 */
package com.braledor.data_net.Models.Licence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceModel {
    @SerializedName("data")
    @Expose
    private LicenceData data;

    public LicenceData getData() {
        return data;
    }

    public static class LicenceData {
        @SerializedName("lid")
        @Expose
        private long lid;

        public long getLid() {
            return lid;
        }
    }
}
