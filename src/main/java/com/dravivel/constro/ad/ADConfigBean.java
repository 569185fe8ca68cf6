/*
 * Plain fields with getters and no setters, so values are filled only by reflection, as a JSON
 * parser does. Any key the JSON lacks leaves its field null, lists included, so callers must check
 * before iterating. The root holds a single data object carrying the adshow flag, the channel
 * configs and the slot params.
 */
package com.dravivel.constro.ad;

import java.util.List;

/**
 * The ad answer of TAppAdInfoC/list (adshow) and of the adparams.json asset (channel configs and
 * slot params).
 */
public class ADConfigBean {
    /**
     * Null when the JSON has no data key, and then every getter chain starting here fails.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String adshow;
        private List<AdConfigs> adConfigs;
        private List<AdParams> adParams;

        public String getAdshow() {
            return adshow;
        }

        public List<AdConfigs> getAdConfigs() {
            return adConfigs;
        }

        public List<AdParams> getAdParams() {
            return adParams;
        }

        public static class AdConfigs {
            private String adchannel;
            private String appid;
            private String appkey;

            public String getAdchannel() {
                return adchannel;
            }

            public String getAppid() {
                return appid;
            }

            public String getAppkey() {
                return appkey;
            }
        }

        /** adtype: "1" reward video, "2" splash, "3" native express; adtag names the slot. */
        public static class AdParams {
            /**
             * Kept as a string, while ADParam takes an int type, so it has to be converted before
             * use, and a non-numeric value fails that conversion.
             */
            private String adtype;
            private String adtag;
            private String adchannel;
            private String posid;

            public String getAdtype() {
                return adtype;
            }

            public String getAdtag() {
                return adtag;
            }

            public String getAdchannel() {
                return adchannel;
            }

            public String getPosid() {
                return posid;
            }
        }
    }
}
