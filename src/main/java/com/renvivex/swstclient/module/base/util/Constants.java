/*
 * Collects shared constants: feature tag strings, version strings, string keys, several blocks of
 * byte and int codes, the ClarityOption helpers and a device-dependent SCALE_FACTOR. Fields in an
 * interface are implicitly public, static and final. The literal ones are compile-time constants
 * that javac copies into each user, so reading them never initializes the interface. SCALE_FACTOR
 * is the exception: it is computed when the interface is first initialized, which calls
 * RenvivexDeviceUtil and so needs AppInstance to return a context with resources by then.
 */
package com.renvivex.swstclient.module.base.util;

public interface Constants {

    /**
     * Fields of nested interfaces are also implicitly public, static and final. The tag texts
     * follow no single spelling pattern, so each one must be copied exactly.
     */
    interface FeatureTags {
        String FEATURE_MARK_SHARE = "MARK_SHARE";
        String FEATURE_OTA_UPDATE = "OTAUpdate";
        String FEATURE_CLARITY = "Fun_Clarity";
        String FEATURE_FEEDBACK = "Fun_Feedback";
    }

    /**
     * Dotted three-segment strings in the form VersionUtil.compareVersion parses, so 3.4.0 becomes
     * the code 30400 and 3.1.0 becomes 30100.
     */
    interface VersionInfo {
        String VERSION_3_1_0 = "3.1.0";
        String VERSION_3_4_0 = "3.4.0";
    }

    /**
     * Several names share a value (CODE_C and CODE_S, CODE_D and CODE_E, CODE_F and CODE_U). They
     * compare equal and cannot both label cases in one switch. byte is signed, so any new value
     * above 0x7F needs an explicit cast.
     */
    byte CODE_A = 0x0B;
    byte CODE_B = 0x0C;
    byte CODE_C = 0x0D;
    /**
     * Deprecated, but it holds the same value as CODE_E, and CodeGroup still reads it.
     */
    @Deprecated
    byte CODE_D = 0x0E;
    byte CODE_E = 0x0E;
    byte CODE_F = 0x0F;
    byte CODE_G = 0x10;
    byte CODE_H = 0x00;
    byte CODE_I = 0x01;
    byte CODE_J = 0x05;
    byte CODE_K = 0x65;
    byte CODE_L = 0x66;
    byte CODE_M = 0x69;
    byte CODE_N = 0x6A;
    byte CODE_O = 0x6D;
    byte CODE_P = 0x6E;
    byte CODE_Q = 0x6F;
    byte CODE_R = 0x70;
    byte CODE_S = 0x0D;
    byte CODE_T = 0x72;
    byte CODE_U = 0x0F;
    byte CODE_V = 0x76;
    byte CODE_W = 0x12;
    byte CODE_X = 0x42;
    byte CODE_Y = 0x43;
    byte CODE_Z = 0x01;

    /**
     * Values repeat here too, e.g. 0x01 under CODE_G0 and CODE_S0 and 0x03 under CODE_A0, CODE_I0
     * and CODE_T0, so the same switch rule applies.
     */
    byte CODE_A0 = 0x03;
    byte CODE_B0 = 0x04;
    byte CODE_C0 = 0x3D;
    byte CODE_D0 = 0x3E;
    byte CODE_E0 = 0x3F;
    byte CODE_F0 = 0x65;
    byte CODE_G0 = 0x01;
    byte CODE_H0 = 0x02;
    byte CODE_I0 = 0x03;
    byte CODE_J0 = 0x04;
    byte CODE_K0 = 0x66;
    byte CODE_L0 = 0x67;
    byte CODE_M0 = 0x69;
    byte CODE_N0 = 0x6F;
    byte CODE_O0 = 0x70;
    byte CODE_P0 = 0x0A;
    byte CODE_Q0 = 0x71;
    byte CODE_R0 = 0x0C;
    byte CODE_S0 = 0x01;
    byte CODE_T0 = 0x03;
    byte CODE_U0 = 0x04;
    byte CODE_V0 = 0x06;
    byte CODE_W0 = 0x07;
    byte CODE_X0 = 0x08;
    byte CODE_Y0 = 0x0E;
    byte CODE_Z0 = 0x66;

    /**
     * Many repeats, such as 0x65 under CODE_B1, CODE_I1 and CODE_K1, and 0x01 under CODE_H1,
     * CODE_J1 and CODE_S1.
     */
    byte CODE_A1 = 0x02;
    byte CODE_B1 = 0x65;
    byte CODE_C1 = 0x67;
    byte CODE_D1 = 0x04;
    byte CODE_E1 = 0x68;
    byte CODE_F1 = 0x69;
    byte CODE_G1 = 0x05;
    byte CODE_H1 = 0x01;
    byte CODE_I1 = 0x65;
    byte CODE_J1 = 0x01;
    byte CODE_K1 = 0x65;
    byte CODE_L1 = 0x02;
    byte CODE_M1 = 0x66;
    byte CODE_N1 = 0x67;
    byte CODE_O1 = 0x04;
    byte CODE_P1 = 0x05;
    byte CODE_Q1 = 0x69;
    byte CODE_R1 = 0x00;
    byte CODE_S1 = 0x01;
    byte CODE_T1 = 0x02;
    byte CODE_U1 = 0x03;
    byte CODE_V1 = 0x04;
    byte CODE_W1 = 0x05;
    byte CODE_X1 = 0x06;
    byte CODE_Y1 = 0x07;
    byte CODE_Z1 = 0x08;

    /**
     * Int codes; CODE_E2 to CODE_G2 and CODE_X2 to CODE_Z2 share the values 1 to 3.
     */
    int CODE_A2 = 0x0113;
    int CODE_B2 = 0x0114;
    int CODE_C2 = 0x0115;
    int CODE_D2 = 0x0116;
    int CODE_E2 = 0x0001;
    int CODE_F2 = 0x0002;
    int CODE_G2 = 0x0003;
    int CODE_H2 = 0x000A;
    int CODE_X2 = 0x0001;
    int CODE_Y2 = 0x0002;
    int CODE_Z2 = 0x0003;
    int CODE_A3 = 0x0004;

    /**
     * Lowercase string keys. KEY_DEVICE_NAME, the LOCATION_NOTICE names and AUDIO_NOTICE_SHOW drop
     * the key_ prefix in their text, so a key's text cannot be derived from its constant name.
     */
    String KEY_IS_HANDLE_UEP = "key_is_handle_uep";
    String KEY_IS_LOGIN = "key_is_login";
    String KEY_DEVICE_NAME = "device_name";
    String KEY_MODIFY_DEVICE_NAME = "key_modify_device_name";
    String KEY_IS_PRIVACY_POLICY_ON = "key_is_privacy_policy_on";
    String KEY_IS_UEP_ON = "key_is_uep_on";
    String KEY_USER_AGREEMENT_VERSION = "key_user_agreement_version";
    String KEY_PRIVACY_POLICY_VERSION = "key_privacy_policy_version";
    String LOCATION_NOTICE_SHOW = "location_notice_show";
    String LOCATION_NOTICE_TURN_ON = "location_notice_turn_on";
    String AUDIO_NOTICE_SHOW = "audio_notice_show";
    String KEY_TEST1 = "key_test1";
    String KEY_TEST2 = "key_test2";
    String KEY_TEST3 = "key_test3";
    String KEY_UEP_VERSION = "key_uep_version";

    /**
     * FIRST_CODE widens CODE_D (0x0E) to int and SECOND_CODE widens CODE_F (0x0F). Both stay
     * compile-time constants.
     */
    interface CodeGroup {
        int FIRST_CODE = CODE_D;
        int SECOND_CODE = CODE_F;
    }

    /**
     * A class nested in an interface is implicitly public and static. Options run from 1 to 4, and
     * OPTION_AUTO is the only one without a scale of its own.
     */
    class ClarityOption {
        public static final String KEY_CLARITY_OPTION = "key_clarity_option";
        public static final int OPTION_ORDINARY = 1;
        public static final int OPTION_BETTER = 2;
        public static final int OPTION_EXCELLENT = 3;
        public static final int OPTION_AUTO = 4;


        public static final float SCALE_ORDINARY = 3f / 4f;

        public static final float SCALE_BETTER = 3f / 1f;
        public static final float SCALE_EXCELLENT = 6f / 1f;

        /**
         * OPTION_AUTO and any unknown option fall back to SCALE_BETTER, which is 3.0.
         */
        public static float getClarityScale(int option) {
            switch (option) {
                case ClarityOption.OPTION_ORDINARY:
                    return SCALE_ORDINARY;
                case ClarityOption.OPTION_BETTER:
                    return SCALE_BETTER;
                case ClarityOption.OPTION_EXCELLENT:
                    return SCALE_EXCELLENT;
                default:
                    return SCALE_BETTER;
            }
        }

        /**
         * An unknown option gets a label carrying its number, so 7 gives UNKNOWN OPTION: 7.
         */
        public static String getClarityName(int option) {
            switch (option) {
                case ClarityOption.OPTION_ORDINARY:
                    return "Ordinary";
                case ClarityOption.OPTION_BETTER:
                    return "Better";
                case OPTION_EXCELLENT:
                    return "Excellent";
                case OPTION_AUTO:
                    return "Auto";
                default:
                    return "UNKNOWN OPTION: " + option;
            }
        }
    }

    String ANDROID_SENDER_ID = "android_sender_id";
    String REMOTE_SCREEN = "remote_screen";
    String KEY_SHARE = "key_share";
    String ADVANCED_CODE = "advanced_code";
    /**
     * Evaluated once, when the interface is initialized. It is 0.5 where the build display prefix
     * matches and the screen is large or bigger, otherwise 0.9. Later configuration changes do not
     * update it.
     */
    float SCALE_FACTOR = RenvivexDeviceUtil.isRenvivexDevice() ? 0.5f : 0.9f;

    /**
     * Mixed byte and int codes. CODE_LOWER_E, 0x10000, is beyond the byte and short range, and the
     * negative values are also ints.
     */
    byte CODE_LOWER_A = 0x02;
    byte CODE_LOWER_B = 0x05;
    byte CODE_LOWER_C = 0x0B;
    byte CODE_LOWER_D = 0x46;
    int CODE_LOWER_E = 0x10000;
    int CODE_LOWER_F = 0x00;
    int CODE_LOWER_G = 0x04;
    int CODE_LOWER_H = 0x07;
    int CODE_LOWER_I = 0x01;
    int CODE_LOWER_J = -1;
    int CODE_LOWER_K = -100;
    int CODE_LOWER_L = -101;
    int CODE_LOWER_M = -102;
    int CODE_LOWER_N = -104;
    int CODE_LOWER_O = -105;
    int CODE_LOWER_P = -120;
    byte CODE_LOWER_Q = 0x00;
    byte CODE_LOWER_R = 0x01;
    byte CODE_LOWER_S = 0x03;
    byte CODE_LOWER_T = 0x04;
    byte CODE_LOWER_U = 0x05;
    byte CODE_LOWER_V = 0x06;
    byte CODE_LOWER_W = 0x07;
    byte CODE_LOWER_X = 0x08;
    byte CODE_LOWER_Y = 0x09;
    byte CODE_LOWER_Z = 0x0A;

    byte CODE_LOWER_A0 = 0x02;
    byte CODE_LOWER_B0 = 0x03;
    byte CODE_LOWER_C0 = 0x04;
    byte CODE_LOWER_D0 = 0x05;
    byte CODE_LOWER_E0 = 0x06;
    byte CODE_LOWER_F0 = 0x07;
    byte CODE_LOWER_G0 = 0x08;
    byte CODE_LOWER_H0 = 0x09;
    byte CODE_LOWER_I0 = 0x0A;
    byte CODE_LOWER_J0 = 0x0B;
    byte CODE_LOWER_K0 = 0x0C;
    byte CODE_LOWER_L0 = 0x0D;
    byte CODE_LOWER_M0 = 0x0F;
    byte CODE_LOWER_N0 = 0x01;
    byte CODE_LOWER_O0 = 0x65;
    byte CODE_LOWER_P0 = 0x66;
    byte CODE_LOWER_Q0 = 0x02;
    byte CODE_LOWER_R0 = 0x15;
    byte CODE_LOWER_S0 = 0x16;
    byte CODE_LOWER_T0 = 0x17;
    byte CODE_LOWER_U0 = 0x18;
    byte CODE_LOWER_V0 = 0x19;
    byte CODE_LOWER_W0 = 0x1A;
    byte CODE_LOWER_X0 = 0x1B;
    byte CODE_LOWER_Y0 = 0x1C;
    byte CODE_LOWER_Z0 = 0x1D;

    byte CODE_LOWER_A1 = 0x6D;
    byte CODE_LOWER_B1 = 0x6E;
    byte CODE_LOWER_C1 = 0x6F;
    byte CODE_LOWER_D1 = 0x70;
    byte CODE_LOWER_E1 = 0x71;
    byte CODE_LOWER_F1 = 0x0F;
    byte CODE_LOWER_G1 = 0x73;
    byte CODE_LOWER_H1 = 0x01;
    byte CODE_LOWER_I1 = 0x02;
    byte CODE_LOWER_J1 = 0x04;
    byte CODE_LOWER_K1 = 0x65;
    byte CODE_LOWER_L1 = 0x66;
    byte CODE_LOWER_M1 = 0x67;
    byte CODE_LOWER_N1 = 0x68;
    byte CODE_LOWER_O1 = 0x05;
    byte CODE_LOWER_P1 = 0x69;
    byte CODE_LOWER_Q1 = 0x06;
    byte CODE_LOWER_R1 = 0x6A;
    byte CODE_LOWER_S1 = 0x01;
    byte CODE_LOWER_T1 = 0x02;
    byte CODE_LOWER_U1 = 0x03;
    byte CODE_LOWER_V1 = 0x05;
    byte CODE_LOWER_W1 = 0x06;
    byte CODE_LOWER_X1 = 0x65;
    byte CODE_LOWER_Y1 = 0x67;
    byte CODE_LOWER_Z1 = 0x01;

    byte CODE_LOWER_A2 = 0x09;
    byte CODE_LOWER_B2 = 0x10;
    byte CODE_LOWER_C2 = 0x11;
    byte CODE_LOWER_D2 = 0x12;
    byte CODE_LOWER_E2 = 0x13;
    byte CODE_LOWER_F2 = 0x14;
    int CODE_LOWER_G2 = 0x01;
    int CODE_LOWER_I2 = 0x01;
    int CODE_LOWER_J2 = 0x02;
    int CODE_LOWER_K2 = 0x01;
    int CODE_LOWER_N2 = 0x01;
    int CODE_LOWER_O2 = 0x02;
    int CODE_LOWER_P2 = 0x03;
    int CODE_LOWER_Q2 = 0x05;
    int CODE_LOWER_R2 = 0x01;
    int CODE_LOWER_S2 = -1;
    int CODE_LOWER_T2 = 0x01;
    int CODE_LOWER_U2 = 0x02;
    int CODE_LOWER_V2 = 0x03;
    int CODE_LOWER_W2 = 0x04;
    int CODE_LOWER_X2 = 0x05;
    int CODE_LOWER_Y2 = 0x0111;
    int CODE_LOWER_Z2 = 0x0112;

    int CODE_LOWER_A3 = 0x0B;
    int CODE_LOWER_B3 = 0x0028;
    int CODE_LOWER_E3 = 0x01;
    /**
     * CODE_LOWER_F3 to CODE_LOWER_I3 are the distinct single bits 1, 2, 4 and 8.
     */
    byte CODE_LOWER_F3 = 0x01;
    byte CODE_LOWER_G3 = 0x02;
    byte CODE_LOWER_H3 = 0x04;
    byte CODE_LOWER_I3 = 0x08;
    int CODE_LOWER_J3 = 0x0010;
    int CODE_LOWER_K3 = 0x09;
    int CODE_LOWER_L3 = 0x06;
    int CODE_LOWER_M3 = 0x1388;
    int CODE_LOWER_N3 = 0x00;
    int CODE_LOWER_O3 = 0x01;
    int CODE_LOWER_P3 = 0x02;
    int CODE_LOWER_Q3 = 0x03;
    int CODE_LOWER_R3 = 0x04;
    int CODE_LOWER_S3 = 0x05;
    int CODE_LOWER_T3 = 0x06;
    int CODE_LOWER_U3 = 0x07;
    int CODE_LOWER_V3 = 0x00;
    int CODE_LOWER_W3 = 0x01;
    int CODE_LOWER_X3 = 0x01;
    int CODE_LOWER_Y3 = 0x02;
    int CODE_LOWER_Z3 = 0x03;
}
