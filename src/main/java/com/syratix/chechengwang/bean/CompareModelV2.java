/*
 * Holds the fetched parameters of one car model for the two-column comparison, split into price,
 * model identity, grouped config values and owner rating. ConfigBean gathers four groups: three
 * use CarConfigNumberBean, a list of named items with a presence flag, while oil_wear uses
 * CarConfigOilBean, whose items carry the name in value and the figure in confs. No class here has
 * setters, so instances are only read through their getters.
 */
package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Parameters of one car model for the two-column comparison.
 */
public class CompareModelV2 {
    private BudgetBean budget;
    private CarsBean cars;
    private ConfigBean config;
    private KoubeiBean koubei;

    public BudgetBean getBudget() {
        return budget;
    }

    public CarsBean getCars() {
        return cars;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public KoubeiBean getKoubei() {
        return koubei;
    }

    /**
     * Price part; factory_price is in units of 10,000 yuan.
     */
    public static class BudgetBean {
        /**
         * Kept as a String, so it must be parsed before any arithmetic; a value of 12.98 stands
         * for 12.98 × 10,000 = 129,800 yuan.
         */
        private String factory_price;

        public String getFactory_price() {
            return factory_price;
        }
    }

    /**
     * The car model.
     */
    public static class CarsBean {
        private String car_id;
        private String car_name;
        private String cx_name;
        private String pic_url;

        public String getCar_id() {
            return car_id;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getCx_name() {
            return cx_name;
        }

        public String getPic_url() {
            return pic_url;
        }
    }

    /**
     * Config groups; value is the group title.
     */
    public static class ConfigBean {
        private CarConfigNumberBean body_size;
        private CarConfigNumberBean dynamic_performance;
        /**
         * The only group typed CarConfigOilBean, so its items are read as name and figure pairs
         * rather than as ConfsBeanItem rows.
         */
        private CarConfigOilBean oil_wear;
        private CarConfigNumberBean configuration_difference;

        public CarConfigNumberBean getBody_size() {
            return body_size;
        }

        public CarConfigNumberBean getDynamic_performance() {
            return dynamic_performance;
        }

        public CarConfigOilBean getOil_wear() {
            return oil_wear;
        }

        public CarConfigNumberBean getConfiguration_difference() {
            return configuration_difference;
        }

        /**
         * A config group of named values.
         */
        public static class CarConfigNumberBean {
            private String value;
            /**
             * Each item has a name, a value and an is_exit flag; rows are compared across two
             * models by these fields.
             */
            private List<ConfsBeanItem> confs;

            public String getValue() {
                return value;
            }

            public List<ConfsBeanItem> getConfs() {
                return confs;
            }
        }

        /**
         * The fuel consumption group.
         */
        public static class CarConfigOilBean {
            private String value;
            private List<OilConfsBeanItem> confs;

            public String getValue() {
                return value;
            }

            public List<OilConfsBeanItem> getConfs() {
                return confs;
            }
        }
    }

    /**
     * A config item; is_exit 1 means the car has it.
     */
    public static class ConfsBeanItem {
        private String name;
        private String value;
        /**
         * An int, not a boolean, so tests should compare it with 1 instead of treating any
         * non-zero value as present.
         */
        private int is_exit;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public int getIs_exit() {
            return is_exit;
        }
    }

    /**
     * A fuel consumption item: value is the name, confs the figure.
     */
    public static class OilConfsBeanItem {
        private String value;
        /**
         * A single String here, unlike the confs lists of the other groups, so the same key name
         * holds a different shape in the two item types.
         */
        private String confs;

        public String getValue() {
            return value;
        }

        public String getConfs() {
            return confs;
        }
    }

    /**
     * Owner rating of the model.
     */
    public static class KoubeiBean {
        /**
         * A float, so fractional ratings such as 4.5 are kept as given.
         */
        private float star;
        private String scontent;

        public float getStar() {
            return star;
        }

        public String getScontent() {
            return scontent;
        }
    }
}
