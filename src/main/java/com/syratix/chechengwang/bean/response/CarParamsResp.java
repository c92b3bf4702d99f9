/*
 * Holds the parameters of one car model as a tree of static nested beans. DataBean pairs a
 * CarInfoBean (id, name, two prices and oilType) with a ConfsBean, and each of ConfsBean's 18
 * fields holds one section bean of String values. Every bean exposes only getters, so values enter
 * only by setting the private fields by name and leave as the raw stored text. Callers walk
 * DataBean.getConfs().getConf_x().getY(), and any step of that chain can be null when its key was
 * absent. No bean computes anything or shares state with another; each getter returns its own
 * field.
 */
package com.syratix.chechengwang.bean.response;

/**
 * Holder of the car parameter beans; the requests answer with a list of DataBean.
 */
public class CarParamsResp {

    /**
     * The parameters of one car model.
     */
    public static class DataBean {

        /**
         * The names car_info and confs, and the getters getCar_info and getConfs built from them,
         * have to stay as written, because each field name doubles as the key it is filled from.
         * Either field stays null when its key is missing.
         */
        private CarInfoBean car_info;
        private ConfsBean confs;

        public CarInfoBean getCar_info() {
            return car_info;
        }

        public ConfsBean getConfs() {
            return confs;
        }

        /**
         * oilType 3 is an electric car.
         */
        public static class CarInfoBean {

            /**
             * Ids and names are Strings, so compare ids with equals rather than ==.
             */
            private String car_id;
            private String car_name;
            /**
             * Both prices are raw text with no unit given in this class. Parse each one on its
             * own, and expect either to be null when missing.
             */
            private String factory_price;
            private String reference_price;
            /**
             * Because oilType is an int, a missing value reads as 0. Only the exact value 3 marks
             * an electric car; 0 or any other number does not.
             */
            private int oilType;

            public String getCar_id() {
                return car_id;
            }

            public String getCar_name() {
                return car_name;
            }

            public String getFactory_price() {
                return factory_price;
            }

            /**
             * Returns the raw code with no mapping, so a test such as getOilType() == 3 is the
             * whole electric check.
             */
            public int getOilType() {
                return oilType;
            }

            public String getReference_price() {
                return reference_price;
            }
        }

        /**
         * The parameter sections. Each key and field keeps the name the server gives it.
         */
        public static class ConfsBean {

            /**
             * Each of the 18 fields below is one section object, not a list, so a model has at
             * most one of each section. A section missing from the data stays null, and its getter
             * returns null.
             */
            private ConfAirBean conf_air;
            private ConfBasicBean conf_basic;
            private ConfBodyBean conf_body;
            private ConfBrakeBean conf_brake;
            private ConfChassisBean conf_chassis;
            private ConfElectBean conf_elect;
            private ConfEngineBean conf_engine;
            private ConfExtendBean conf_extend;
            private ConfGearboxBean conf_gearbox;
            private ConfGlassBean conf_glass;
            private ConfInBean conf_in;
            private ConfLightBean conf_light;
            private ConfMediaBean conf_media;
            private ConfOperBean conf_oper;
            private ConfOutsideBean conf_outside;
            private ConfSafeBean conf_safe;
            private ConfSeatBean conf_seat;
            private ConfTechBean conf_tech;

            /**
             * Each getter in this class returns the stored section object itself. A caller
             * chaining getConf_air().getICE_BOX() must null-check getConf_air() first, and the
             * same holds for every other section.
             */
            public ConfAirBean getConf_air() {
                return conf_air;
            }

            public ConfBasicBean getConf_basic() {
                return conf_basic;
            }

            public ConfBodyBean getConf_body() {
                return conf_body;
            }

            public ConfBrakeBean getConf_brake() {
                return conf_brake;
            }

            public ConfChassisBean getConf_chassis() {
                return conf_chassis;
            }

            public ConfElectBean getConf_elect() {
                return conf_elect;
            }

            public ConfEngineBean getConf_engine() {
                return conf_engine;
            }

            public ConfExtendBean getConf_extend() {
                return conf_extend;
            }

            public ConfGearboxBean getConf_gearbox() {
                return conf_gearbox;
            }

            public ConfGlassBean getConf_glass() {
                return conf_glass;
            }

            public ConfInBean getConf_in() {
                return conf_in;
            }

            public ConfLightBean getConf_light() {
                return conf_light;
            }

            public ConfMediaBean getConf_media() {
                return conf_media;
            }

            public ConfOperBean getConf_oper() {
                return conf_oper;
            }

            public ConfOutsideBean getConf_outside() {
                return conf_outside;
            }

            public ConfSafeBean getConf_safe() {
                return conf_safe;
            }

            public ConfSeatBean getConf_seat() {
                return conf_seat;
            }

            public ConfTechBean getConf_tech() {
                return conf_tech;
            }

            /**
             * Air section: six String fields, each read back unchanged by a getter of the same
             * name. Any field the data lacks stays null.
             */
            public static class ConfAirBean {

                private String AIR_CON_MODEL;
                private String REAR_AIR_CON;
                private String REAR_OUTLET;
                private String TEM_PAR_CON;
                private String AIR_PUR;
                private String ICE_BOX;

                /**
                 * The getters are sorted alphabetically while the fields keep another order. Java
                 * binds both by name, so reordering either changes nothing.
                 */
                public String getAIR_CON_MODEL() {
                    return AIR_CON_MODEL;
                }

                public String getAIR_PUR() {
                    return AIR_PUR;
                }

                public String getICE_BOX() {
                    return ICE_BOX;
                }

                public String getREAR_AIR_CON() {
                    return REAR_AIR_CON;
                }

                public String getREAR_OUTLET() {
                    return REAR_OUTLET;
                }

                public String getTEM_PAR_CON() {
                    return TEM_PAR_CON;
                }
            }

            /**
             * Fourteen String fields. BODY_STRUCTURE here is a separate field from the one in
             * ConfChassisBean: getConf_basic().getBODY_STRUCTURE() and
             * getConf_chassis().getBODY_STRUCTURE() read two stored values that need not agree.
             */
            public static class ConfBasicBean {

                private String FACTORY_NAME;
                private String CAR_MODEL;
                /**
                 * ENGINE and GEARBOX are plain Strings of this section, distinct from the
                 * conf_engine and conf_gearbox sections and from the float engine of
                 * CarModelDetailResp. Nothing copies values between them.
                 */
                private String ENGINE;
                private String GEARBOX;
                private String LWH;
                private String BODY_STRUCTURE;
                /**
                 * MAX_SPEED and the HK_ fields are text, not numbers, so parse them before doing
                 * arithmetic or sorting. Sorted as Strings, "100" would come before "90".
                 */
                private String MAX_SPEED;
                private String HK_ACC_FA;
                private String HK_ACC_ME;
                private String HK_BRA_ME;
                private String HK_CON_ME;
                private String HK_CON_GOV;
                private String GROUND_CL_ME;
                private String VEHICLE_WARRANTY;

                public String getBODY_STRUCTURE() {
                    return BODY_STRUCTURE;
                }

                public String getCAR_MODEL() {
                    return CAR_MODEL;
                }

                public String getENGINE() {
                    return ENGINE;
                }

                public String getFACTORY_NAME() {
                    return FACTORY_NAME;
                }

                public String getGEARBOX() {
                    return GEARBOX;
                }

                public String getGROUND_CL_ME() {
                    return GROUND_CL_ME;
                }

                public String getHK_ACC_FA() {
                    return HK_ACC_FA;
                }

                public String getHK_ACC_ME() {
                    return HK_ACC_ME;
                }

                public String getHK_BRA_ME() {
                    return HK_BRA_ME;
                }

                public String getHK_CON_GOV() {
                    return HK_CON_GOV;
                }

                public String getHK_CON_ME() {
                    return HK_CON_ME;
                }

                public String getLWH() {
                    return LWH;
                }

                public String getMAX_SPEED() {
                    return MAX_SPEED;
                }

                public String getVEHICLE_WARRANTY() {
                    return VEHICLE_WARRANTY;
                }
            }

            /**
             * Thirteen String fields named by short letter codes. This CD is unrelated to the CD
             * of ConfMediaBean, because each is reached through its own section getter:
             * getConf_body().getCD() versus getConf_media().getCD().
             */
            public static class ConfBodyBean {

                private String CD;
                private String KD;
                private String GD;
                private String ZJ;
                private String QLJ;
                private String HLJ;
                private String LDJX;
                private String ZBZL;
                /**
                 * CSJG and ZWS share their letters with the csjg and zws option groups of
                 * CarConditionResp. Here, though, each is a single String for one model, not a
                 * list of options, and no code here converts one into the other.
                 */
                private String CSJG;
                private String CMS;
                private String ZWS;
                private String YXRJ;
                private String XLXRJ;

                public String getCD() {
                    return CD;
                }

                public String getCMS() {
                    return CMS;
                }

                public String getCSJG() {
                    return CSJG;
                }

                public String getGD() {
                    return GD;
                }

                public String getHLJ() {
                    return HLJ;
                }

                public String getKD() {
                    return KD;
                }

                public String getLDJX() {
                    return LDJX;
                }

                public String getQLJ() {
                    return QLJ;
                }

                public String getXLXRJ() {
                    return XLXRJ;
                }

                public String getYXRJ() {
                    return YXRJ;
                }

                public String getZBZL() {
                    return ZBZL;
                }

                public String getZJ() {
                    return ZJ;
                }

                public String getZWS() {
                    return ZWS;
                }
            }

            /**
             * Brake and tire types come as FRONT_ and REAR_ pairs plus one PARK_ field. Each
             * member is set on its own, so one half of a pair can be null while the other holds
             * text.
             */
            public static class ConfBrakeBean {

                private String FRONT_BRAKE_TYPE;
                private String REAR_BRAKE_TYPE;
                private String PARK_BRAKE_TYPE;
                private String FRONT_TIRE_TYPE;
                private String REAR_TIRE_TYPE;

                public String getFRONT_BRAKE_TYPE() {
                    return FRONT_BRAKE_TYPE;
                }

                public String getFRONT_TIRE_TYPE() {
                    return FRONT_TIRE_TYPE;
                }

                public String getPARK_BRAKE_TYPE() {
                    return PARK_BRAKE_TYPE;
                }

                public String getREAR_BRAKE_TYPE() {
                    return REAR_BRAKE_TYPE;
                }

                public String getREAR_TIRE_TYPE() {
                    return REAR_TIRE_TYPE;
                }
            }

            /**
             * Five String fields. DRIVING_MODE is one model's text value, while CarConditionResp's
             * drivingMode is a list of options; nothing here links the two.
             */
            public static class ConfChassisBean {

                private String DRIVING_MODE;
                private String FRONT_SU_TYPE;
                private String REAR_SU_TYPE;
                private String HELP_POWER_TYPE;
                private String BODY_STRUCTURE;

                /**
                 * This getter reads this section's own BODY_STRUCTURE, never the field of the same
                 * name in ConfBasicBean.
                 */
                public String getBODY_STRUCTURE() {
                    return BODY_STRUCTURE;
                }

                public String getDRIVING_MODE() {
                    return DRIVING_MODE;
                }

                public String getFRONT_SU_TYPE() {
                    return FRONT_SU_TYPE;
                }

                public String getHELP_POWER_TYPE() {
                    return HELP_POWER_TYPE;
                }

                public String getREAR_SU_TYPE() {
                    return REAR_SU_TYPE;
                }
            }

            /**
             * Seventeen String fields that mix all-caps keys such as ELEC_SUM_POWER with
             * mixed-case keys such as Charge_time. Names match exactly, case included, so renaming
             * Charge_time to CHARGE_TIME would leave that field unfilled.
             */
            public static class ConfElectBean {

                /**
                 * Power and torque come in SUM, FR and BE pairs, each its own String, so any total
                 * or combined figure is left to the caller.
                 */
                private String ELEC_SUM_POWER;
                private String ELEC_SUM_TOR;
                private String ELEC_FR_POWER;
                private String ELEC_FR_TOR;
                private String ELEC_BE_POWER;
                private String ELEC_BE_TOR;
                private String ELEC_BATTERY_LIFE;
                private String ELEC_BATTERY_CAP;
                private String Batteries_qa;
                private String Charge_time;
                private String Charging_pile_price;
                private String Motor_type;
                private String Sys_sum_power;
                private String Sys_sum_tor;
                private String Battery_type;
                private String Hundred_power_consu;
                private String Fast_battery;

                /**
                 * Each getter copies its field's own casing, so the mixed-case fields are read
                 * through getBatteries_qa, getCharge_time and so on, not through camel-cased
                 * names.
                 */
                public String getBatteries_qa() {
                    return Batteries_qa;
                }

                public String getBattery_type() {
                    return Battery_type;
                }

                public String getCharge_time() {
                    return Charge_time;
                }

                public String getCharging_pile_price() {
                    return Charging_pile_price;
                }

                public String getELEC_BATTERY_CAP() {
                    return ELEC_BATTERY_CAP;
                }

                public String getELEC_BATTERY_LIFE() {
                    return ELEC_BATTERY_LIFE;
                }

                public String getELEC_BE_POWER() {
                    return ELEC_BE_POWER;
                }

                public String getELEC_BE_TOR() {
                    return ELEC_BE_TOR;
                }

                public String getELEC_FR_POWER() {
                    return ELEC_FR_POWER;
                }

                public String getELEC_FR_TOR() {
                    return ELEC_FR_TOR;
                }

                public String getELEC_SUM_POWER() {
                    return ELEC_SUM_POWER;
                }

                public String getELEC_SUM_TOR() {
                    return ELEC_SUM_TOR;
                }

                /**
                 * Nothing in these classes makes this section present when oilType is 3 or absent
                 * otherwise. Check getConf_elect() for null in either case.
                 */
                public String getFast_battery() {
                    return Fast_battery;
                }

                public String getHundred_power_consu() {
                    return Hundred_power_consu;
                }

                public String getMotor_type() {
                    return Motor_type;
                }

                public String getSys_sum_power() {
                    return Sys_sum_power;
                }

                public String getSys_sum_tor() {
                    return Sys_sum_tor;
                }
            }

            /**
             * Twenty String fields, the second largest section after ConfSeatBean. Every value,
             * including counts and sizes, arrives as text, and getters return it without trimming
             * or parsing.
             */
            public static class ConfEngineBean {

                private String ENGINE_MODEL;
                /**
                 * ENGINE_CAPACITY, ENGINE_AI_FORM and ENGINE_FUEL_TYPE share words with the
                 * capacity, aiForm and fuelType groups of CarConditionResp. Here each is one
                 * String for one model, and nothing here maps one onto the other.
                 */
                private String ENGINE_CAPACITY;
                private String ENGINE_AI_FORM;
                private String CYLIBDER_ARRANGEMENT;
                private String CYLIBDER_NUM;
                private String CYLIBDER_PERVALVE_NUM;
                private String ADMISSION_GEAR;
                private String BORE;
                private String STROKE;
                /**
                 * The four ENGINE_MAX_ fields are each their own String. Reading one says nothing
                 * about the others, and each may be null on its own.
                 */
                private String ENGINE_MAX_HP;
                private String ENGINE_MAX_PO;
                private String ENGINE_MAX_PS;
                private String ENGINE_MAX_NS;
                private String ENGINE_SP_TE;
                private String ENGINE_FUEL_TYPE;
                private String ENGINE_GAS_GRADE;
                private String ENGINE_SUPPLY_MODE;
                private String CYLINDER_HEAD_MATERIAL;
                private String CYLINDER_BODY_MATERIAL;
                private String ENV_STA;

                /**
                 * Getters return the stored String reference unchanged. A null field yields null
                 * here, not an empty String.
                 */
                public String getADMISSION_GEAR() {
                    return ADMISSION_GEAR;
                }

                public String getBORE() {
                    return BORE;
                }

                public String getCYLIBDER_ARRANGEMENT() {
                    return CYLIBDER_ARRANGEMENT;
                }

                public String getCYLIBDER_NUM() {
                    return CYLIBDER_NUM;
                }

                public String getCYLIBDER_PERVALVE_NUM() {
                    return CYLIBDER_PERVALVE_NUM;
                }

                public String getCYLINDER_BODY_MATERIAL() {
                    return CYLINDER_BODY_MATERIAL;
                }

                public String getCYLINDER_HEAD_MATERIAL() {
                    return CYLINDER_HEAD_MATERIAL;
                }

                public String getENGINE_AI_FORM() {
                    return ENGINE_AI_FORM;
                }

                public String getENGINE_CAPACITY() {
                    return ENGINE_CAPACITY;
                }

                public String getENGINE_FUEL_TYPE() {
                    return ENGINE_FUEL_TYPE;
                }

                public String getENGINE_GAS_GRADE() {
                    return ENGINE_GAS_GRADE;
                }

                public String getENGINE_MAX_HP() {
                    return ENGINE_MAX_HP;
                }

                public String getENGINE_MAX_NS() {
                    return ENGINE_MAX_NS;
                }

                public String getENGINE_MAX_PO() {
                    return ENGINE_MAX_PO;
                }

                public String getENGINE_MAX_PS() {
                    return ENGINE_MAX_PS;
                }

                public String getENGINE_MODEL() {
                    return ENGINE_MODEL;
                }

                public String getENGINE_SP_TE() {
                    return ENGINE_SP_TE;
                }

                public String getENGINE_SUPPLY_MODE() {
                    return ENGINE_SUPPLY_MODE;
                }

                public String getENV_STA() {
                    return ENV_STA;
                }

                public String getSTROKE() {
                    return STROKE;
                }
            }

            /**
             * Four fields with capitalised names, Name, Describe, Price and Value, unlike the
             * all-caps keys of most sections. conf_extend is a single object, so a model carries
             * one set of these four values, not a list of extensions.
             */
            public static class ConfExtendBean {

                private String Name;
                private String Describe;
                private String Price;
                private String Value;

                public String getDescribe() {
                    return Describe;
                }

                public String getName() {
                    return Name;
                }

                /**
                 * Price is text, like every value in these sections. Parse it before comparing it
                 * with the prices in CarInfoBean.
                 */
                public String getPrice() {
                    return Price;
                }

                public String getValue() {
                    return Value;
                }
            }

            /**
             * Three String fields. GEAR_NUM is text, so compare it with equals or parse it; as
             * Strings, "6" and "06" are not equal.
             */
            public static class ConfGearboxBean {

                private String SHORT_NAME;
                private String GEAR_NUM;
                private String GEAR_BOX_TYPE;

                public String getGEAR_BOX_TYPE() {
                    return GEAR_BOX_TYPE;
                }

                public String getGEAR_NUM() {
                    return GEAR_NUM;
                }

                public String getSHORT_NAME() {
                    return SHORT_NAME;
                }
            }

            /**
             * Fifteen String fields, each filled independently, so any one of them can be null
             * while its neighbours hold values.
             */
            public static class ConfGlassBean {

                private String FONT_ELEC_WIN;
                private String REAR_ELEC_WIN;
                private String PREV_CLIP_WIN;
                private String ANTI_UV;
                private String RV_ELEC_FOLD;
                private String RV_HEAT;
                private String IN_ANTI_GLARE;
                private String OUT_ANTI_GLARE;
                private String RV_MEMORY;
                private String REAR_MID_SS;
                private String REAR_SIDE_SS;
                private String REAR_PRI_WIN;
                private String SUN_SH_PLA;
                private String REAR_WIPER;
                private String AUTO_WIPER;

                /**
                 * The getters run alphabetically by field name, not in field order; looking a
                 * value up by its field name finds the matching getter.
                 */
                public String getANTI_UV() {
                    return ANTI_UV;
                }

                public String getAUTO_WIPER() {
                    return AUTO_WIPER;
                }

                public String getFONT_ELEC_WIN() {
                    return FONT_ELEC_WIN;
                }

                public String getIN_ANTI_GLARE() {
                    return IN_ANTI_GLARE;
                }

                public String getOUT_ANTI_GLARE() {
                    return OUT_ANTI_GLARE;
                }

                public String getPREV_CLIP_WIN() {
                    return PREV_CLIP_WIN;
                }

                public String getREAR_ELEC_WIN() {
                    return REAR_ELEC_WIN;
                }

                public String getREAR_MID_SS() {
                    return REAR_MID_SS;
                }

                public String getREAR_PRI_WIN() {
                    return REAR_PRI_WIN;
                }

                public String getREAR_SIDE_SS() {
                    return REAR_SIDE_SS;
                }

                public String getREAR_WIPER() {
                    return REAR_WIPER;
                }

                public String getRV_ELEC_FOLD() {
                    return RV_ELEC_FOLD;
                }

                public String getRV_HEAT() {
                    return RV_HEAT;
                }

                public String getRV_MEMORY() {
                    return RV_MEMORY;
                }

                public String getSUN_SH_PLA() {
                    return SUN_SH_PLA;
                }
            }

            /**
             * Thirteen String fields. Remember_steel and Led_dashboard keep mixed case among
             * all-caps names, and their getters getRemember_steel and getLed_dashboard keep that
             * casing too.
             */
            public static class ConfInBean {

                private String LEA_STEER;
                private String ADJ_STEER;
                private String ADJ_STEEL_ELEC;
                private String MULT_STEEL;
                private String SHIFT_STEEL;
                private String HEAT_STEEL;
                private String Remember_steel;
                private String FRONT_PARK_RAD;
                private String REAR_PARK_RAD;
                private String REV_VIDEO;
                private String DRI_COM_DIS;
                private String HUD;
                private String Led_dashboard;

                public String getADJ_STEEL_ELEC() {
                    return ADJ_STEEL_ELEC;
                }

                public String getADJ_STEER() {
                    return ADJ_STEER;
                }

                public String getDRI_COM_DIS() {
                    return DRI_COM_DIS;
                }

                /**
                 * FRONT_PARK_RAD and REAR_PARK_RAD are separate values, so a model may report one
                 * and leave the other null.
                 */
                public String getFRONT_PARK_RAD() {
                    return FRONT_PARK_RAD;
                }

                public String getHEAT_STEEL() {
                    return HEAT_STEEL;
                }

                public String getHUD() {
                    return HUD;
                }

                public String getLEA_STEER() {
                    return LEA_STEER;
                }

                public String getLed_dashboard() {
                    return Led_dashboard;
                }

                public String getMULT_STEEL() {
                    return MULT_STEEL;
                }

                public String getREAR_PARK_RAD() {
                    return REAR_PARK_RAD;
                }

                public String getREV_VIDEO() {
                    return REV_VIDEO;
                }

                public String getRemember_steel() {
                    return Remember_steel;
                }

                public String getSHIFT_STEEL() {
                    return SHIFT_STEEL;
                }
            }

            /**
             * Eleven String fields. Dipped_beams, High_beams and Auto_beams are mixed-case keys,
             * while AUTO_HL beside them is all caps; the two styles cannot be unified by renaming
             * without breaking the name match.
             */
            public static class ConfLightBean {

                private String Dipped_beams;
                private String High_beams;
                private String DAY_RUN;
                private String Auto_beams;
                private String AUTO_HL;
                private String STEER_AUX;
                private String STEER_HL;
                private String FRONT_FOG;
                private String HL_ADJ;
                private String HL_WASH;
                private String AIR_LIGHT;

                public String getAIR_LIGHT() {
                    return AIR_LIGHT;
                }

                public String getAUTO_HL() {
                    return AUTO_HL;
                }

                /**
                 * Reads Auto_beams only; AUTO_HL is a different field with its own getter,
                 * getAUTO_HL.
                 */
                public String getAuto_beams() {
                    return Auto_beams;
                }

                public String getDAY_RUN() {
                    return DAY_RUN;
                }

                public String getDipped_beams() {
                    return Dipped_beams;
                }

                public String getFRONT_FOG() {
                    return FRONT_FOG;
                }

                public String getHL_ADJ() {
                    return HL_ADJ;
                }

                public String getHL_WASH() {
                    return HL_WASH;
                }

                public String getHigh_beams() {
                    return High_beams;
                }

                public String getSTEER_AUX() {
                    return STEER_AUX;
                }

                public String getSTEER_HL() {
                    return STEER_HL;
                }
            }

            /**
             * Twelve String fields. The CD here is reached only through getConf_media(), and is
             * separate from ConfBodyBean's CD.
             */
            public static class ConfMediaBean {

                private String GPS;
                private String LOS;
                private String CCSC;
                private String BLCP;
                private String CTV;
                private String BSC;
                private String POWER;
                private String OMI;
                private String CD;
                private String MSYS;
                /**
                 * AUDIO_BRAND and AUDIO_NUM are both text; a count-like value such as AUDIO_NUM
                 * needs parsing before any numeric use.
                 */
                private String AUDIO_BRAND;
                private String AUDIO_NUM;

                public String getAUDIO_BRAND() {
                    return AUDIO_BRAND;
                }

                public String getAUDIO_NUM() {
                    return AUDIO_NUM;
                }

                public String getBLCP() {
                    return BLCP;
                }

                public String getBSC() {
                    return BSC;
                }

                public String getCCSC() {
                    return CCSC;
                }

                public String getCD() {
                    return CD;
                }

                public String getCTV() {
                    return CTV;
                }

                public String getGPS() {
                    return GPS;
                }

                public String getLOS() {
                    return LOS;
                }

                public String getMSYS() {
                    return MSYS;
                }

                public String getOMI() {
                    return OMI;
                }

                public String getPOWER() {
                    return POWER;
                }
            }

            /**
             * Fourteen String fields. AUTO_PARK here is distinct from the AUTO_PARK of
             * ConfTechBean, and the two sections can hold different values for the same model.
             */
            public static class ConfOperBean {

                private String ABS;
                private String EBD;
                private String BRAKE_ASSIST;
                private String TRAC_CON;
                private String STAB_CON;
                private String HS_ASSIST_CON;
                private String AUTO_PARK;
                private String STEEP_DROP;
                private String VARI_SUSPEN;
                private String AIR_SUSPEN;
                private String VARI_STEER_RATIO;
                /**
                 * FRONT_, MID_ and REAR_AXLE_LIMIT are three independent Strings; any of them may
                 * be null while the others are set.
                 */
                private String FRONT_AXLE_LIMIT;
                private String MID_AXLE_LIMIT;
                private String REAR_AXLE_LIMIT;

                public String getABS() {
                    return ABS;
                }

                public String getAIR_SUSPEN() {
                    return AIR_SUSPEN;
                }

                public String getAUTO_PARK() {
                    return AUTO_PARK;
                }

                public String getBRAKE_ASSIST() {
                    return BRAKE_ASSIST;
                }

                public String getEBD() {
                    return EBD;
                }

                public String getFRONT_AXLE_LIMIT() {
                    return FRONT_AXLE_LIMIT;
                }

                public String getHS_ASSIST_CON() {
                    return HS_ASSIST_CON;
                }

                public String getMID_AXLE_LIMIT() {
                    return MID_AXLE_LIMIT;
                }

                public String getREAR_AXLE_LIMIT() {
                    return REAR_AXLE_LIMIT;
                }

                public String getSTAB_CON() {
                    return STAB_CON;
                }

                public String getSTEEP_DROP() {
                    return STEEP_DROP;
                }

                public String getTRAC_CON() {
                    return TRAC_CON;
                }

                public String getVARI_STEER_RATIO() {
                    return VARI_STEER_RATIO;
                }

                public String getVARI_SUSPEN() {
                    return VARI_SUSPEN;
                }
            }

            /**
             * Nine String fields; Roof_rack alone keeps mixed case, and so does its getter
             * getRoof_rack.
             */
            public static class ConfOutsideBean {

                private String ELEC_SKY;
                private String PAN_SKY;
                private String SPORT_APP;
                private String ALUM_WHEEL;
                private String ELEC_DOOR_PULL;
                private String SLID_DOOR;
                private String ELEC_BACKUP;
                private String SENSE_BACKUP;
                private String Roof_rack;

                public String getALUM_WHEEL() {
                    return ALUM_WHEEL;
                }

                public String getELEC_BACKUP() {
                    return ELEC_BACKUP;
                }

                public String getELEC_DOOR_PULL() {
                    return ELEC_DOOR_PULL;
                }

                public String getELEC_SKY() {
                    return ELEC_SKY;
                }

                public String getPAN_SKY() {
                    return PAN_SKY;
                }

                public String getRoof_rack() {
                    return Roof_rack;
                }

                public String getSENSE_BACKUP() {
                    return SENSE_BACKUP;
                }

                public String getSLID_DOOR() {
                    return SLID_DOOR;
                }

                public String getSPORT_APP() {
                    return SPORT_APP;
                }
            }

            /**
             * Sixteen String fields, seven of them for airbags. Nothing here reduces the airbag
             * fields to a count, so any such figure must be worked out from each text value.
             */
            public static class ConfSafeBean {

                private String MAIN_DRIVER_AIRBAG;
                private String CO_DRIVER_AIRBAG;
                private String FRONT_SIDE_AIRBAG;
                private String REAR_SIDE_AIRBAG;
                private String FRONT_HEAD_AIRBAG;
                private String REAR_HEAD_AIRBAG;
                private String KNEE_AIRBAG;
                private String TPMS;
                private String RSC;
                private String NO_SEATBELT_WARN;
                private String ISOFIX;
                private String ENGINE_ELEC_SEC;
                private String CAR_LOCK;
                private String REMOTE_KEY;
                private String NOKEY_START;
                private String NOKEY_ENTRY;

                public String getCAR_LOCK() {
                    return CAR_LOCK;
                }

                public String getCO_DRIVER_AIRBAG() {
                    return CO_DRIVER_AIRBAG;
                }

                public String getENGINE_ELEC_SEC() {
                    return ENGINE_ELEC_SEC;
                }

                public String getFRONT_HEAD_AIRBAG() {
                    return FRONT_HEAD_AIRBAG;
                }

                public String getFRONT_SIDE_AIRBAG() {
                    return FRONT_SIDE_AIRBAG;
                }

                public String getISOFIX() {
                    return ISOFIX;
                }

                public String getKNEE_AIRBAG() {
                    return KNEE_AIRBAG;
                }

                public String getMAIN_DRIVER_AIRBAG() {
                    return MAIN_DRIVER_AIRBAG;
                }

                public String getNOKEY_ENTRY() {
                    return NOKEY_ENTRY;
                }

                public String getNOKEY_START() {
                    return NOKEY_START;
                }

                public String getNO_SEATBELT_WARN() {
                    return NO_SEATBELT_WARN;
                }

                public String getREAR_HEAD_AIRBAG() {
                    return REAR_HEAD_AIRBAG;
                }

                public String getREAR_SIDE_AIRBAG() {
                    return REAR_SIDE_AIRBAG;
                }

                public String getREMOTE_KEY() {
                    return REMOTE_KEY;
                }

                public String getRSC() {
                    return RSC;
                }

                /**
                 * Returns TPMS as stored; like every getter here, it returns null when the data
                 * had no such key.
                 */
                public String getTPMS() {
                    return TPMS;
                }
            }

            /**
             * Twenty-two String fields, the largest section.
             */
            public static class ConfSeatBean {

                private String LEA;
                private String SPORT;
                private String HEI_ADJ;
                private String LUM_ADJ;
                private String SHO_ADJ;
                private String MAIN_ELEC_ADJ;
                private String AUX_ELEC_ADJ;
                private String SEC_BACK_ANG_ADJ;
                private String SEC_MOV_ADJ;
                private String REAR_ELEC_ADJ;
                private String ELEC_MEMORY;
                /**
                 * Heating, ventilation and MASS come as FRONT_ and REAR_ pairs, as do the
                 * CENT_RAIL fields. Each half is its own field, so one can be set while the other
                 * is null.
                 */
                private String FRONT_HEAT;
                private String REAR_HEAT;
                private String FRONT_VENT;
                private String REAR_VENT;
                private String FRONT_MASS;
                private String REAR_MASS;
                private String THIRD_ROW;
                private String REAR_REC_WAY;
                private String FRONT_CENT_RAIL;
                private String REAR_CENT_RAIL;
                private String REAR_RACK;

                public String getAUX_ELEC_ADJ() {
                    return AUX_ELEC_ADJ;
                }

                public String getELEC_MEMORY() {
                    return ELEC_MEMORY;
                }

                public String getFRONT_CENT_RAIL() {
                    return FRONT_CENT_RAIL;
                }

                public String getFRONT_HEAT() {
                    return FRONT_HEAT;
                }

                public String getFRONT_MASS() {
                    return FRONT_MASS;
                }

                public String getFRONT_VENT() {
                    return FRONT_VENT;
                }

                public String getHEI_ADJ() {
                    return HEI_ADJ;
                }

                public String getLEA() {
                    return LEA;
                }

                public String getLUM_ADJ() {
                    return LUM_ADJ;
                }

                public String getMAIN_ELEC_ADJ() {
                    return MAIN_ELEC_ADJ;
                }

                public String getREAR_CENT_RAIL() {
                    return REAR_CENT_RAIL;
                }

                public String getREAR_ELEC_ADJ() {
                    return REAR_ELEC_ADJ;
                }

                public String getREAR_HEAT() {
                    return REAR_HEAT;
                }

                public String getREAR_MASS() {
                    return REAR_MASS;
                }

                public String getREAR_RACK() {
                    return REAR_RACK;
                }

                public String getREAR_REC_WAY() {
                    return REAR_REC_WAY;
                }

                public String getREAR_VENT() {
                    return REAR_VENT;
                }

                public String getSEC_BACK_ANG_ADJ() {
                    return SEC_BACK_ANG_ADJ;
                }

                public String getSEC_MOV_ADJ() {
                    return SEC_MOV_ADJ;
                }

                public String getSHO_ADJ() {
                    return SHO_ADJ;
                }

                public String getSPORT() {
                    return SPORT;
                }

                public String getTHIRD_ROW() {
                    return THIRD_ROW;
                }
            }

            /**
             * Twelve String fields. AUTO_PARK repeats a name from ConfOperBean but is read
             * separately through getConf_tech().getAUTO_PARK().
             */
            public static class ConfTechBean {

                private String AUTO_PARK;
                private String ENGINE_SS;
                private String AUXILIARY;
                private String LANE_DEP_WARN;
                private String ACTIVE_SAFE;
                private String ACTIVE_STEER;
                private String NIGHT_VISION;
                private String SPL_LCD;
                private String ADA_CRU;
                private String PAN_CAMERA;
                /**
                 * OUT_COLOR and IN_COLOR are each one String, not a list; this bean does no
                 * splitting of the text it holds.
                 */
                private String OUT_COLOR;
                private String IN_COLOR;

                public String getACTIVE_SAFE() {
                    return ACTIVE_SAFE;
                }

                public String getACTIVE_STEER() {
                    return ACTIVE_STEER;
                }

                public String getADA_CRU() {
                    return ADA_CRU;
                }

                public String getAUTO_PARK() {
                    return AUTO_PARK;
                }

                public String getAUXILIARY() {
                    return AUXILIARY;
                }

                public String getENGINE_SS() {
                    return ENGINE_SS;
                }

                public String getIN_COLOR() {
                    return IN_COLOR;
                }

                public String getLANE_DEP_WARN() {
                    return LANE_DEP_WARN;
                }

                public String getNIGHT_VISION() {
                    return NIGHT_VISION;
                }

                public String getOUT_COLOR() {
                    return OUT_COLOR;
                }

                public String getPAN_CAMERA() {
                    return PAN_CAMERA;
                }

                /**
                 * The last getter of the tree; as everywhere above, it returns the stored text or
                 * null and changes nothing.
                 */
                public String getSPL_LCD() {
                    return SPL_LCD;
                }
            }
        }
    }
}
