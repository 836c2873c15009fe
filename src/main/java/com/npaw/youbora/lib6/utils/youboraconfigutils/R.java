package com.npaw.youbora.lib6.utils.youboraconfigutils;

/**
 * Utility class that wraps the access to the resources of this module in order to use them in a friendly way
 * within the project
 *
 * @exclude
 */

public final class R
{
    private R(){} // Not instantiable

    public static final class layout
    {
        private layout(){} // Not instantiable

        public final static int youbora_config_activity = 2131361854;
    }

    public static final class id
    {
        private id(){} // Not instantiable

        public final static int button_youbora_reset_config = 2131230761;
        public final static int button_youbora_send_offline = 2131230762;

        public final static int yb_checkEnabled_AccountCode = 2131230896;
        public final static int yb_checkEnabled_AdExtraparam1 = 2131230897;
        public final static int yb_checkEnabled_AdExtraparam10 = 2131230898;
        public final static int yb_checkEnabled_AdExtraparam2 = 2131230899;
        public final static int yb_checkEnabled_AdExtraparam3 = 2131230900;
        public final static int yb_checkEnabled_AdExtraparam4 = 2131230901;
        public final static int yb_checkEnabled_AdExtraparam5 = 2131230902;
        public final static int yb_checkEnabled_AdExtraparam6 = 2131230903;
        public final static int yb_checkEnabled_AdExtraparam7 = 2131230904;
        public final static int yb_checkEnabled_AdExtraparam8 = 2131230905;
        public final static int yb_checkEnabled_AdExtraparam9 = 2131230906;
        public final static int yb_checkEnabled_AnonymousUser = 2131230907;
        public final static int yb_checkEnabled_ContentBitrate = 2131230908;
        public final static int yb_checkEnabled_ContentCdn = 2131230909;
        public final static int yb_checkEnabled_ContentDuration = 2131230910;
        public final static int yb_checkEnabled_ContentFps = 2131230911;
        public final static int yb_checkEnabled_ContentIsLive = 2131230912;
        public final static int yb_checkEnabled_ContentRendition = 2131230913;
        public final static int yb_checkEnabled_ContentResource = 2131230914;
        public final static int yb_checkEnabled_ContentThroughput = 2131230915;
        public final static int yb_checkEnabled_ContentTitle = 2131230916;
        public final static int yb_checkEnabled_ContentTitle2 = 2131230917;
        public final static int yb_checkEnabled_ContentTransactionCode = 2131230918;
        public final static int yb_checkEnabled_DeviceCode = 2131230919;
        public final static int yb_checkEnabled_Extraparam1 = 2131230920;
        public final static int yb_checkEnabled_Extraparam10 = 2131230921;
        public final static int yb_checkEnabled_Extraparam2 = 2131230922;
        public final static int yb_checkEnabled_Extraparam3 = 2131230923;
        public final static int yb_checkEnabled_Extraparam4 = 2131230924;
        public final static int yb_checkEnabled_Extraparam5 = 2131230925;
        public final static int yb_checkEnabled_Extraparam6 = 2131230926;
        public final static int yb_checkEnabled_Extraparam7 = 2131230927;
        public final static int yb_checkEnabled_Extraparam8 = 2131230928;
        public final static int yb_checkEnabled_Extraparam9 = 2131230929;
        public final static int yb_checkEnabled_Host = 2131230930;
        public final static int yb_checkEnabled_NetworkConnectionType = 2131230931;
        public final static int yb_checkEnabled_NetworkIP = 2131230932;
        public final static int yb_checkEnabled_NetworkISP = 2131230933;
        public final static int yb_checkEnabled_ParseCdnNameHeader = 2131230934;
        public final static int yb_checkEnabled_StreamingProtocol = 2131230935;
        public final static int yb_checkEnabled_UserType = 2131230936;
        public final static int yb_checkEnabled_Username = 2131230937;
        public final static int yb_checkEnabled_autoDetectBackground = 2131230938;
        public final static int yb_checkEnabled_offline = 2131230939;

        public final static int yb_checkValue_ContentIsLive = 2131230940;
        public final static int yb_checkValue_Enabled = 2131230941;
        public final static int yb_checkValue_Https = 2131230942;
        public final static int yb_checkValue_ParseCdnNode = 2131230943;
        public final static int yb_checkValue_ParseHls = 2131230944;

        public final static int yb_spinner_StreamingProtocol = 2131230945;

        public final static int yb_text_AccountCode = 2131230946;
        public final static int yb_text_AdExtraparam1 = 2131230947;
        public final static int yb_text_AdExtraparam10 = 2131230948;
        public final static int yb_text_AdExtraparam2 = 2131230949;
        public final static int yb_text_AdExtraparam3 = 2131230950;
        public final static int yb_text_AdExtraparam4 = 2131230951;
        public final static int yb_text_AdExtraparam5 = 2131230952;
        public final static int yb_text_AdExtraparam6 = 2131230953;
        public final static int yb_text_AdExtraparam7 = 2131230954;
        public final static int yb_text_AdExtraparam8 = 2131230955;
        public final static int yb_text_AdExtraparam9 = 2131230956;
        public final static int yb_text_AnonymousUser = 2131230957;
        public final static int yb_text_ContentBitrate = 2131230958;
        public final static int yb_text_ContentCdn = 2131230959;
        public final static int yb_text_ContentDuration = 2131230960;
        public final static int yb_text_ContentFps = 2131230961;
        public final static int yb_text_ContentRendition = 2131230962;
        public final static int yb_text_ContentResource = 2131230963;
        public final static int yb_text_ContentThroughput = 2131230964;
        public final static int yb_text_ContentTitle = 2131230965;
        public final static int yb_text_ContentTitle2 = 2131230966;
        public final static int yb_text_ContentTransactionCode = 2131230967;
        public final static int yb_text_DeviceCode = 2131230968;
        public final static int yb_text_Extraparam1 = 2131230969;
        public final static int yb_text_Extraparam10 = 2131230970;
        public final static int yb_text_Extraparam2 = 2131230971;
        public final static int yb_text_Extraparam3 = 2131230972;
        public final static int yb_text_Extraparam4 = 2131230973;
        public final static int yb_text_Extraparam5 = 2131230974;
        public final static int yb_text_Extraparam6 = 2131230975;
        public final static int yb_text_Extraparam7 = 2131230976;
        public final static int yb_text_Extraparam8 = 2131230977;
        public final static int yb_text_Extraparam9 = 2131230978;
        public final static int yb_text_Host = 2131230979;
        public final static int yb_text_NetworkConnectionType = 2131230980;
        public final static int yb_text_NetworkIP = 2131230981;
        public final static int yb_text_NetworkISP = 2131230982;
        public final static int yb_text_ParseCdnNameHeader = 2131230983;
        public final static int yb_text_UserType = 2131230984;
        public final static int yb_text_Username = 2131230985;

        public final static int yb_title_Enabled = 2131230986;
        public final static int yb_title_Https = 2131230987;
        public final static int yb_title_ParseCdnNode = 2131230988;
        public final static int yb_title_ParseHls = 2131230989;
        public final static int yb_title_autoDetectBackground = 2131230990;
        public final static int yb_title_offline = 2131230991;

        public final static int youbora_options_AccountCode = 2131230994;
        public final static int youbora_options_AdExtraparam1 = 2131230995;
        public final static int youbora_options_AdExtraparam10 = 2131230996;
        public final static int youbora_options_AdExtraparam2 = 2131230997;
        public final static int youbora_options_AdExtraparam3 = 2131230998;
        public final static int youbora_options_AdExtraparam4 = 2131230999;
        public final static int youbora_options_AdExtraparam5 = 2131231000;
        public final static int youbora_options_AdExtraparam6 = 2131231001;
        public final static int youbora_options_AdExtraparam7 = 2131231002;
        public final static int youbora_options_AdExtraparam8 = 2131231003;
        public final static int youbora_options_AdExtraparam9 = 2131231004;
        public final static int youbora_options_AnonymousUser = 2131231005;
        public final static int youbora_options_ContentBitrate = 2131231006;
        public final static int youbora_options_ContentCdn = 2131231007;
        public final static int youbora_options_ContentDuration = 2131231008;
        public final static int youbora_options_ContentFps = 2131231009;
        public final static int youbora_options_ContentIsLive = 2131231010;
        public final static int youbora_options_ContentRendition = 2131231011;
        public final static int youbora_options_ContentResource = 2131231012;
        public final static int youbora_options_ContentThroughput = 2131231013;
        public final static int youbora_options_ContentTitle = 2131231014;
        public final static int youbora_options_ContentTitle2 = 2131231015;
        public final static int youbora_options_ContentTransactionCode = 2131231016;
        public final static int youbora_options_DeviceCode = 2131231017;
        public final static int youbora_options_Extraparam1 = 2131231018;
        public final static int youbora_options_Extraparam10 = 2131231019;
        public final static int youbora_options_Extraparam2 = 2131231020;
        public final static int youbora_options_Extraparam3 = 2131231021;
        public final static int youbora_options_Extraparam4 = 2131231022;
        public final static int youbora_options_Extraparam5 = 2131231023;
        public final static int youbora_options_Extraparam6 = 2131231024;
        public final static int youbora_options_Extraparam7 = 2131231025;
        public final static int youbora_options_Extraparam8 = 2131231026;
        public final static int youbora_options_Extraparam9 = 2131231027;
        public final static int youbora_options_Host = 2131231028;
        public final static int youbora_options_NetworkConnectionType = 2131231029;
        public final static int youbora_options_NetworkIP = 2131231030;
        public final static int youbora_options_NetworkISP = 2131231031;
        public final static int youbora_options_ParseCdnNameHeader = 2131231032;
        public final static int youbora_options_StreamingProtocol = 2131231033;
        public final static int youbora_options_UserType = 2131231034;
        public final static int youbora_options_Username = 2131231035;
    }

    public static final class color
    {
        private color(){}

        public final static int separator_color = 2131034207;
    }

    public static final class array
    {
        private array(){} //Not instantiable

        public final static int streaming_protocols = 2130837516;
    }
}
