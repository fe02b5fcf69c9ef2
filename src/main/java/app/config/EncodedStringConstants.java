/*
 * Holds the program's string constants, each produced by passing a long to Strings.decode, plus
 * two server base URLs taken from system properties. All fields are static finals filled in once,
 * in text order, when the class is first initialized. The first read of any field therefore runs
 * every decode call, the single AppState.isAdFree() check and both property lookups. None of the
 * initializers reads another field of this class, so their order can change without changing any
 * value.
 */
package app.config;

import app.ads.AppState;
import app.text.Strings;

/**
 * Each initializer calls a method, so none of these fields is a compile-time constant. Other
 * classes read them from this class at run time rather than having the text inlined into their own
 * code when they are compiled.
 */
public class EncodedStringConstants {

    /**
     * If Strings.decode throws for any long in this class, the first access fails with
     * ExceptionInInitializerError. Every later access to the class then fails with
     * NoClassDefFoundError, so one failing value makes all of these constants unreachable at once.
     */
    public static final String ENC_A = Strings.decode(6031638890670310392L);

    public static final String ENC_B = Strings.decode(6031638864900506616L);

    public static final String ENC_C = Strings.decode(6031638783296127992L);

    public static final String ENC_D = Strings.decode(6031638757526324216L);

    public static final String ENC_E = Strings.decode(6031638736051487736L);

    public static final String ENC_F = Strings.decode(6031638718871618552L);

    public static final String ENC_G = Strings.decode(6031638697396782072L);

    public static final String ENC_H = Strings.decode(6031638680216912888L);

    public static final String ENC_I = Strings.decode(6031638658742076408L);

    public static final String ENC_J = Strings.decode(6031638628677305336L);

    public static final String ENC_L = Strings.decode(6031638594317566968L);

    public static final String ENC_M = Strings.decode(6031638572842730488L);

    public static final String ENC_N = Strings.decode(6031638542777959416L);

    public static final String ENC_O = Strings.decode(6031638517008155640L);

    public static final String ENC_P = Strings.decode(6031638486943384568L);

    public static final String ENC_Q = Strings.decode(6031638456878613496L);

    public static final String ENC_R = Strings.decode(6031638439698744312L);

    public static final String ENC_S = Strings.decode(6031638315144692728L);

    public static final String ENC_T = Strings.decode(6031638169115804664L);

    public static final String ENC_U = Strings.decode(6031638134756066296L);

    public static final String ENC_V = Strings.decode(6031638113281229816L);

    public static final String ENC_W = Strings.decode(6031638100396327928L);

    public static final String ENC_X = Strings.decode(6031637941482537976L);

    public static final String ENC_Y = Strings.decode(6031637907122799608L);

    public static final String ENC_Z = Strings.decode(6031637872763061240L);

    public static final String ENC_UP_A = Strings.decode(6031637855583192056L);

    public static final String ENC_UP_B = Strings.decode(6031637838403322872L);

    public static final String ENC_UP_C = Strings.decode(6031637804043584504L);

    public static final String ENC_UP_D = Strings.decode(6031637769683846136L);

    public static final String ENC_UP_E = Strings.decode(6031637752503976952L);

    public static final String ENC_UP_F = Strings.decode(6031637718144238584L);

    public static final String ENC_UP_G = Strings.decode(6031637679489532920L);

    public static final String ENC_UP_H = Strings.decode(6031637658014696440L);

    public static final String ENC_UP_I = Strings.decode(6031637640834827256L);

    public static final String ENC_UP_J = Strings.decode(6031637610770056184L);

    public static final String ENC_UP_K = Strings.decode(6031637572115350520L);

    public static final String ENC_UP_L = Strings.decode(6031637546345546744L);

    public static final String ENC_UP_M = Strings.decode(6031637529165677560L);

    public static final String ENC_UP_N = Strings.decode(6031637499100906488L);

    public static final String ENC_UP_O = Strings.decode(6031637464741168120L);

    public static final String ENC_UP_P = Strings.decode(6031637404611625976L);

    public static final String ENC_UP_Q = Strings.decode(6031637254287770616L);

    public static final String ENC_UP_R = Strings.decode(6031637146913588216L);

    public static final String ENC_UP_S = Strings.decode(6031637134028686328L);

    public static final String ENC_UP_T = Strings.decode(6031637116848817144L);

    public static final String ENC_UP_U = Strings.decode(6031637091079013368L);

    public static final String ENC_UP_V = Strings.decode(6031637065309209592L);

    public static final String ENC_UP_W = Strings.decode(6031637043834373112L);

    public static final String ENC_UP_X = Strings.decode(6031637022359536632L);

    public static final String ENC_UP_Y = Strings.decode(6031636987999798264L);

    public static final String ENC_UP_Z = Strings.decode(6031636962229994488L);

    public static final String ENC_LOW_A_ALT = Strings.decode(6031636936460190712L);

    public static final String ENC_LOW_B_ALT = Strings.decode(6031636872035681272L);

    public static final String ENC_LOW_C_ALT = Strings.decode(6031636850560844792L);

    public static final String ENC_LOW_D_ALT = Strings.decode(6031636824791041016L);

    public static final String ENC_LOW_E_ALT = Strings.decode(6031636807611171832L);

    public static final String ENC_LOW_F_ALT = Strings.decode(6031636790431302648L);

    public static final String ENC_LOW_G_ALT = Strings.decode(6031636777546400760L);

    public static final String ENC_LOW_H_ALT = Strings.decode(6031636734596727800L);

    public static final String ENC_LOW_I_ALT = Strings.decode(6031636700236989432L);

    public static final String ENC_LOW_J_ALT = Strings.decode(6031636652992349176L);

    public static final String ENC_LOW_K_ALT = Strings.decode(6031636614337643512L);

    public static final String ENC_LOW_L_ALT = Strings.decode(6031636588567839736L);

    public static final String ENC_LOW_M_ALT = Strings.decode(6031636567093003256L);

    public static final String ENC_LOW_N_ALT = Strings.decode(6031636545618166776L);

    public static final String ENC_LOW_O_ALT = Strings.decode(6031636524143330296L);

    public static final String ENC_LOW_P_ALT = Strings.decode(6031636365229540344L);

    public static final String ENC_LOW_Q_ALT = Strings.decode(6031636339459736568L);

    public static final String ENC_LOW_R_ALT = Strings.decode(6031636317984900088L);

    public static final String ENC_LOW_S_ALT = Strings.decode(6031636296510063608L);

    public static final String ENC_LOW_T_ALT = Strings.decode(6031636275035227128L);

    public static final String ENC_LOW_U_ALT = Strings.decode(6031636257855357944L);

    public static final String ENC_LOW_V_ALT = Strings.decode(6031636240675488760L);

    public static final String ENC_LOW_W_ALT = Strings.decode(6031636223495619576L);

    public static final String ENC_LOW_X_ALT = Strings.decode(6031636193430848504L);

    public static final String ENC_LOW_Y_ALT = Strings.decode(6031636171956012024L);

    public static final String ENC_LOW_Z_ALT = Strings.decode(6031636137596273656L);

    public static final String ENC_UP_A_ALT = Strings.decode(6031636116121437176L);

    public static final String ENC_UP_B_ALT = Strings.decode(6031636098941567992L);

    public static final String ENC_UP_C_ALT = Strings.decode(6031636073171764216L);

    public static final String ENC_UP_D_ALT = Strings.decode(6031636047401960440L);

    public static final String ENC_UP_E_ALT = Strings.decode(6031636030222091256L);

    public static final String ENC_UP_F_ALT = Strings.decode(6031636008747254776L);

    public static final String ENC_UP_G_ALT = Strings.decode(6031635987272418296L);

    public static final String ENC_UP_H_ALT = Strings.decode(6031635965797581816L);

    public static final String ENC_UP_I_ALT = Strings.decode(6031635940027778040L);

    public static final String ENC_UP_J_ALT = Strings.decode(6031635914257974264L);

    public static final String ENC_UP_K_ALT = Strings.decode(6031635892783137784L);

    public static final String ENC_UP_L_ALT = Strings.decode(6031635875603268600L);

    public static final String ENC_UP_M_ALT = Strings.decode(6031635858423399416L);

    public static final String ENC_UP_N_ALT = Strings.decode(6031635841243530232L);

    public static final String ENC_UP_O_ALT = Strings.decode(6031635824063661048L);

    public static final String ENC_UP_P_ALT = Strings.decode(6031635798293857272L);

    public static final String ENC_UP_Q_ALT = Strings.decode(6031635768229086200L);

    public static final String ENC_UP_R_ALT = Strings.decode(6031635746754249720L);

    public static final String ENC_UP_S_ALT = Strings.decode(6031635725279413240L);

    public static final String ENC_UP_T_ALT = Strings.decode(6031635703804576760L);

    public static final String ENC_UP_U_ALT = Strings.decode(6031635682329740280L);

    public static final String ENC_UP_V_ALT = Strings.decode(6031635665149871096L);

    public static final String ENC_UP_W_ALT = Strings.decode(6031635643675034616L);

    public static final String ENC_UP_X_ALT = Strings.decode(6031635617905230840L);

    /**
     * This is the only constant here that depends on AppState. The ad-free flag is read once, at
     * class initialization, and picks which of two longs is decoded: with isAdFree() true the
     * field holds the decode of 6031635596430394360L, and with false the decode of
     * 6031635506236081144L. If the flag changes later in the same process, this field keeps the
     * string chosen at load time.
     */
    public static final String ENC_LOW_K_COND = AppState.isAdFree()
            ? Strings.decode(6031635596430394360L)
            : Strings.decode(6031635506236081144L);

    /**
     * Base URLs of the app's own server: HOST for the update check and the update page, SERVER_HOST
     * for the promo feed and the remote log. Their paths are hidden strings, so both point at this
     * machine; the system properties "host" and "server.host" may give another base URL, such as a
     * local test server with its port.
     */
    public static final String HOST = System.getProperty("host", "http://127.0.0.1");

    /**
     * This is read separately from "host", so setting only "host" leaves this field at the
     * loopback default, and the reverse also holds. Both properties are read only during class
     * initialization, so System.setProperty calls made after the class has loaded change neither
     * field.
     */
    public static final String SERVER_HOST = System.getProperty("server.host", "http://127.0.0.1");
}
