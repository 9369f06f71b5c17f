/*
 * Builds and holds the process-wide networking and configuration state: two Gson serializers, the
 * image-loader options, per-flavour flags derived from the package name, and Retrofit clients for
 * the main, schedule, advisor and file-upload APIs. init creates the single instance, and its
 * constructor runs onCreate to set the flags, start cookie syncing, configure the image loader and
 * create the clients in dependency order. The main rest client creates the shared OkHttpClient and
 * the persistent cookie jar that the other three clients then reuse, so rebuilding goes through
 * reInitAllClient. The server address comes from the config properties with a built-in default, or
 * from a saved preference in the local build.
 */
package com.teltetia.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.teltetia.R;
import com.teltetia.data.model.Module;
import com.teltetia.service.Client.FileUploadClient;
import com.teltetia.service.Client.RestClient;
import com.teltetia.service.Client.RestClientAdvisor;
import com.teltetia.service.Client.apiClient;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MessagesActivity;
import com.teltetia.util.Closeables;
import com.teltetia.util.WebkitCookieManagerProxy;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Global {

    /**
     * Sent as the X-API-Version header on every request that passes through
     * TeltetiaRequestInterceptor.
     */
    private static final String API_VERSION = "1.0.1";
    private static final String HEADER_USER_AGENT = "Teltetia Android";
    public static final String SHARED_PREFERENCES_NAME = "url_pref";
    /**
     * Prefers the vendor media type and accepts plain JSON at quality 0.9 as a fallback.
     */
    public static final String HEADER_ACCEPT =
            "application/vnd.teltetia.api+json, application/json;q=0.9";
    /**
     * Static and shared: each createRestClient run clears the old jar and replaces it, and the
     * advisor client attaches whichever jar is current when it is built.
     */
    public static ClearableCookieJar cookieJarTeltetia;
    public static ClearableCookieJar cookieJarAdvisor;
    public final Context context;
    /**
     * Maps camelCase Java fields to snake_case JSON keys, and routes Date values through
     * utcDateAdapter; lenient mode accepts JSON that is not strictly valid. The rest, upload and
     * advisor clients use it.
     */
    static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(Date.class, utcDateAdapter())
            .setLenient()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    /**
     * Same date handling and leniency as gson, but JSON keys must match the Java field names
     * exactly; only the schedule client uses it.
     */
    static Gson gson_no_naming = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(Date.class, utcDateAdapter())
            .setLenient().create();

    /**
     * Builds a new formatter on each call because SimpleDateFormat keeps mutable state and is not
     * thread-safe. The US locale and UTC zone make the literal 'Z' suffix correct for every value
     * written.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Writes a Date in the UTC pattern. Reads either that exact pattern or, failing that, any ISO
     * 8601 form such as one with an offset or fractional seconds. JSON null maps to a null Date in
     * both directions.
     */
    private static TypeAdapter<Date> utcDateAdapter() {
        return new TypeAdapter<Date>() {
            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                out.value(utcFormat().format(value));
            }

            @Override
            public Date read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                String s = in.nextString();
                // The strict pattern is tried first. Its ParseException is swallowed so that the
                // more permissive ISO 8601 parser still gets a turn.
                try {
                    return utcFormat().parse(s);
                } catch (ParseException ignored) {
                }
                try {
                    return ISO8601Utils.parse(s, new ParsePosition(0));
                } catch (ParseException e) {
                    // A JsonSyntaxException carrying the raw string is thrown only when both
                    // parsers reject it.
                    throw new JsonSyntaxException(s, e);
                }
            }
        };
    }
    /**
     * Static, and assigned only in setupImageLoader, so it stays null until the Global instance
     * has been constructed.
     */
    static DisplayImageOptions avatarDisplayOptions;
    static DisplayImageOptions imageDisplayOptions;
    public apiClient apiClient;
    /**
     * A boxed Boolean that starts false; the setter accepts null, and getTopicsLoaded then returns
     * null.
     */
    Boolean topicsLoaded = false;
    /**
     * This class never fills the map; it stays null until setModuleHashMap or some other code
     * assigns it.
     */
    public HashMap<String,Module> moduleHashMap;

    public HashMap<String, Module> getModuleHashMap() {
        return moduleHashMap;
    }

    public void setModuleHashMap(HashMap<String, Module> moduleTypeHashMap) {
        this.moduleHashMap = moduleTypeHashMap;
    }

    private static Global instance;

    /**
     * The first call builds the instance through init, which runs the whole onCreate setup on the
     * calling thread. Later calls ignore ctx.
     */
    public static Global getInstance(Context ctx) {
        if (instance == null) {
            Global.init(ctx);
        }
        return instance;
    }
    /**
     * Returns null if neither init nor getInstance(Context) has run yet.
     */
    public static Global getInstance() {
        return instance;
    }

    /**
     * A second call throws, so only one caller may create the instance. Code that may run after
     * creation should use getInstance(Context) instead.
     */
    public static void init(Context ctx) {

        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        }
        instance = new Global(ctx);
    }

    public Boolean getTopicsLoaded() {
        return topicsLoaded;
    }

    public void setTopicsLoaded(Boolean topicsLoaded) {
        this.topicsLoaded = topicsLoaded;
    }


    /**
     * The context must be stored before onCreate, because every setup step reads the package name,
     * preferences or assets through it.
     */
    private Global(Context ctx) {
        this.context = ctx;
        onCreate();
    }

    public Context getContext() {
        return context;
    }

    public UserManager userManager;
    OkHttpClient okHttpClient;
    public RestClient restClient;
    public RestClientAdvisor restClientAdvisor;
    FileUploadClient fileUploadClient;
    String versionString;
    String userAgent;
    Properties config = new Properties();
    /**
     * Flavour flags, each computed once in onCreate from the package name. Only a few have
     * setters, and changing them does not rebuild the clients.
     */
    boolean local;
    boolean teltetia;
    boolean canailles;
    boolean origami;
    boolean denkmit;
    boolean ucpa;
    boolean staging;
    boolean clichy;
    boolean siempre;
    boolean emera;
    boolean popapp;
    boolean patatin;
    boolean babypop;
    boolean blossom;
    boolean hapili;
    boolean leolagrange;
    boolean lycee;
    boolean kidsTown;
    boolean familink;
    boolean cabane;
    boolean edenis;
    boolean lacroix;
    boolean puteaux;
    boolean lpcr;
    boolean bebesdu9;
    public boolean o2kids;
    boolean colisee;
    boolean lenolia;
    boolean rigolo;
    boolean myiroise;
    boolean armonea;
    boolean accord;
    boolean babilou;
    boolean ussap;
    boolean omerisetmoi;
    boolean loisir;
    boolean jardinet;
    public boolean familizzApp;
    boolean leaetleo;
    boolean mafrimousse;
    boolean apajh;
    boolean hoplakids;
    boolean bebedu17;
    boolean udaf75;
    boolean cascanueces;
    /**
     * onCreate sets this to true unconditionally.
     */
    boolean needModeration;
    /**
     * onCreate sets this to true; setCONNECTED is the only other writer in this class.
     */
    public boolean CONNECTED;

    public boolean isBabilou() {
        return babilou;
    }

    public boolean isClichy() {
        return clichy;
    }

    public boolean isLacroix() {
        return lacroix;
    }

    public boolean isSiempre() {
        return siempre;
    }

    public boolean isBabypop() {
        return babypop;
    }

    public boolean isLeolagrange() {
        return leolagrange;
    }

    public boolean isKidsTown() {
        return kidsTown;
    }

    public boolean isCanailles() {
        return canailles;
    }

    public boolean isCascanueces() {
        return cascanueces;
    }

    public boolean isPuteaux() {
        return puteaux;
    }

    public boolean isLpcr() {
        return lpcr;
    }

    public boolean isBebesdu9() {
        return bebesdu9;
    }

    public boolean isColisee() {
        return colisee;
    }

    public boolean isLenolia() {
        return lenolia;
    }

    public boolean isRigolo() {
        return rigolo;
    }

    public boolean isJardinet() {
        return jardinet;
    }

    public boolean isOmerisetmoi() {
        return omerisetmoi;
    }

    public boolean isArmonea() {
        return armonea;
    }

    public boolean isEdenis() {
        return edenis;
    }

    public boolean isAccord() {
        return accord;
    }

    public boolean isMafrimousse() {
        return mafrimousse;
    }

    public boolean isApajh() {
        return apajh;
    }

    public boolean isHoplakids() {
        return hoplakids;
    }

    public boolean isBebedu17() {
        return bebedu17;
    }

    public boolean isUdaf75() {
        return udaf75;
    }

    public boolean isO2kids() {
        return o2kids;
    }

    public void setO2kids(boolean o2kids) {
        this.o2kids = o2kids;
    }

    public boolean isStaging() {
        return staging;
    }

    /**
     * Changes only the flag. The advisor client keeps its base URL until createAdvisorClient or
     * reInitAllClient runs again.
     */
    public void setStaging(boolean staging) {
        this.staging = staging;
    }

    public boolean isFamilizzApp() {
        return familizzApp;
    }

    /**
     * Like setStaging, this changes only the flag; the advisor base URL follows it only after the
     * advisor client is rebuilt.
     */
    public void setFamilizzApp(boolean familizzApp) {
        this.familizzApp = familizzApp;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Returns the client made by the most recent createRestClient call, which replaced the plain
     * client created at the start of onCreate.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    public com.teltetia.service.Client.apiClient getApiClient() {
        return apiClient;
    }

    public RestClientAdvisor getRestClientAdvisor() {
        return restClientAdvisor;
    }

    public FileUploadClient getFileUploadClient() {
        return fileUploadClient;
    }

    public String getVersionString() {
        return versionString;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isTeltetia() {
        return teltetia;
    }

    public boolean isDenkmit() {
        return denkmit;
    }

    public boolean isEmera() {
        return emera;
    }

    public boolean isNeedModeration() {
        return needModeration;
    }

    public boolean isUcpa() {
        return ucpa;
    }

    public boolean isOrigami() {
        return origami;
    }

    public boolean isLycee() {
        return lycee;
    }

    public boolean isPopapp() {
        return popapp;
    }

    public boolean isBlossom() {
        return blossom;
    }

    public boolean isPatatin() {
        return patatin;
    }

    public boolean isCabane() {
        return cabane;
    }

    public boolean isLoisir() {
        return loisir;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isHapili() {
        return hapili;
    }

    public boolean isFamilink() {
        return familink;
    }

    public boolean isMyiroise() {
        return myiroise;
    }


    public boolean isUssap() {
        return ussap;
    }

    public boolean isLeaetleo() {
        return leaetleo;
    }

    public boolean isCONNECTED() {
        return CONNECTED;
    }

    public void setCONNECTED(boolean CONNECTED) {
        this.CONNECTED = CONNECTED;
    }

    public static Gson getGson() {
        return gson;
    }


    public static Gson getGson_no_naming() {
        return gson_no_naming;
    }

    public static DisplayImageOptions getAvatarDisplayOptions() {
        return avatarDisplayOptions;
    }

    public static DisplayImageOptions getImageDisplayOptions() {
        return imageDisplayOptions;
    }

    /**
     * getServerAddress reads server_address from these properties and falls back to a built-in
     * default when the key is absent.
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * Order matters: the flags must be set before familizzApp is derived, familizzApp and staging
     * before the advisor client picks its base URL, and createRestClient must run before
     * createAdvisorClient because the latter attaches cookieJarTeltetia, which is still null before
     * that.
     */
    private void onCreate() {
        // A plain client is placed in the field first; createRestClient later in onCreate replaces
        // it with the configured one.
        try {
            okHttpClient = new OkHttpClient();
        }catch (Exception e)
        {
        }
        // Every flag below is a substring test on the package name, so one package can set several
        // flags at once; a name containing "babypop" also sets popapp, and any name containing
        // "teltetia" sets teltetia.
        staging = context.getPackageName().contains("staging");
        // Needs only the context, so it can run before the flags are set.
        initVersionString();
        canailles = context.getPackageName().contains("canailles");
        babilou = context.getPackageName().contains("babilou");
        lpcr = context.getPackageName().contains("lpcr");
        bebesdu9 = context.getPackageName().contains("bebeduneuf");
        colisee = context.getPackageName().contains("colisee");
        lenolia = context.getPackageName().contains("lenolia");
        rigolo = context.getPackageName().contains("rigolo");
        omerisetmoi = context.getPackageName().contains("omeris");
        teltetia = context.getPackageName().contains("teltetia");
        edenis = context.getPackageName().contains("edenis");
        puteaux = context.getPackageName().contains("puteaux");
        loisir = context.getPackageName().contains("puloisir");
        ucpa = context.getPackageName().contains("ucpa");
        denkmit = context.getPackageName().contains("denkmit");
        origami = context.getPackageName().contains("origami");
        lycee = context.getPackageName().contains("francais");
        popapp = context.getPackageName().contains("pop");
        blossom = context.getPackageName().contains("blossom");
        patatin = context.getPackageName().contains("patatin");
        emera = context.getPackageName().contains("emera");
        siempre = context.getPackageName().contains("siempre");
        babypop = context.getPackageName().contains("babypop");
        leolagrange = context.getPackageName().contains("leolagrange");
        clichy = context.getPackageName().contains("clichy");
        lacroix = context.getPackageName().contains("croix");
        kidsTown = context.getPackageName().contains("kidstown");
        jardinet = context.getPackageName().contains("jardinet");
        cascanueces = context.getPackageName().contains("cascanueces");
        cabane = context.getPackageName().contains("cabane");
        armonea = context.getPackageName().contains("armonea");
        accord = context.getPackageName().contains("accord");
        hapili = context.getPackageName().contains("hapili");
        leaetleo = context.getPackageName().contains("leaetleo");
        o2kids = context.getPackageName().contains("o2kids");
        // Requires the full string com.teltetia.local in the package name. When set,
        // getServerAddress honours the saved url preference.
        local = context.getPackageName().contains("com.teltetia.local");
        familink = context.getPackageName().contains("familink");
        myiroise = context.getPackageName().contains("myiroise");
        ussap = context.getPackageName().contains("ussap");
        mafrimousse = context.getPackageName().contains("mafrimousse");
        hoplakids = context.getPackageName().contains("hoplakids");
        bebedu17 = context.getPackageName().contains("bebedudixsept");
        udaf75 =context.getPackageName().contains("udaf75");
        apajh = context.getPackageName().contains("apajh");
        CONNECTED=true;


        // familizzApp is true when any one of these ten flags is set. For example, a package
        // containing "omeris" sets omerisetmoi and therefore familizzApp, and familizzApp decides
        // the advisor base URL.
        if (lenolia || omerisetmoi || edenis || emera || armonea || familink || colisee || myiroise || ussap || apajh) {
            familizzApp = true;
        } else {
            familizzApp = false;
        }

        needModeration = true;

        // config.properties is not read during this setup, so addresses come from the built-in
        // defaults unless the local preference applies.
        Log.i("Global", "config file ignored in release build");


        // CookieSyncManager must be created before its instance can be used; startSync begins
        // periodic syncing of WebView cookies.
        CookieSyncManager.createInstance(getContext()).startSync();
        setupHTTPCache();
        // Installs a JVM-wide cookie handler that accepts all cookies. The OkHttp clients built
        // below do not consult it; they use their own cookie jars.
        CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));
        // setupImageLoader calls getServerAddress, so it has to run after the local flag has been
        // set above.
        setupImageLoader();
        restClient = createRestClient();
        // Built after createRestClient so that it picks up the configured okHttpClient, with its
        // header interceptor and cookie jar, instead of the plain client.
        apiClient = createSCheduleClient();
        restClientAdvisor = createAdvisorClient();
        fileUploadClient = createFileUploadClient();
        // The user manager receives the rest client that exists now; reInitAllClient does not
        // recreate userManager.
        userManager = UserManager.newInstance(this, restClient);
    }

    /**
     * Uses the shared okHttpClient and gson_no_naming, and assigns the field as well as returning
     * it. Retrofit tries converters in the order added, so String and primitive bodies go through
     * the scalars converter before Gson is considered.
     */
    public com.teltetia.service.Client.apiClient createSCheduleClient() {

        apiClient = new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(
                        GsonConverterFactory.create(gson_no_naming))
                .client(okHttpClient)
                .build().create(com.teltetia.service.Client.apiClient.class);
        return apiClient;
    }

    /**
     * Rebuilds every client, for example after the server address changes. The rest client comes
     * first because it replaces okHttpClient and cookieJarTeltetia, which the other clients pick up.
     */
    public void reInitAllClient(){
        restClient = createRestClient();

        apiClient = createSCheduleClient();
        restClientAdvisor = createAdvisorClient();
        fileUploadClient = createFileUploadClient();

    }


    /**
     * If the package lookup fails, versionString and userAgent both stay null and only a stack
     * trace is printed.
     */
    private void initVersionString() {
        try {
            String packageName = getContext().getPackageName();
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
            versionString = pInfo.versionName;
            // Produces, for example, "Teltetia Android (com.teltetia.app)/3.2.0". The request
            // interceptor sends only the plain HEADER_USER_AGENT.
            userAgent = String.format("%s (%s)/%s", HEADER_USER_AGENT, packageName, versionString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The defaults apply EXIF rotation. Avatar options show a placeholder while loading but skip
     * EXIF, and image options show a different placeholder and keep EXIF. All three cache in
     * memory and on disk.
     */
    private void setupImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        avatarDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        imageDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Keeps a single decoded size per image in memory and gives the memory cache 20% of
        // available app memory. 50 * 1024 * 1024 caps disk use at 52,428,800 bytes, whether the
        // LRU cache or the builder's default is used.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(20)
                .diskCache(createDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The library's singleton must be initialised before any image is displayed. The project's
        // own ImageLoader wrapper receives the same config and the server address resolved at this
        // point.
        imageLoader.init(config);
        com.teltetia.util.ImageLoader.initInstance(getServerAddress(), config);
    }

    /**
     * Creates an LRU disk cache with hash-code file names and the same 50 MB limit, so the oldest
     * entries are evicted once it is full.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            // A null disk cache lets the builder create its default one with diskCacheSize.
            return null;
        }
    }

    /**
     * Reuses the okHttpClient field, so it must be built after createRestClient to carry the
     * interceptor headers and the cookie jar; it uses the snake_case gson.
     */
    private FileUploadClient createFileUploadClient() {
        return new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(FileUploadClient.class);
    }

    /**
     * Shares cookieJarTeltetia with the rest client, so it must run after createRestClient; the
     * logging interceptor is built but never added.
     */
    public RestClientAdvisor createAdvisorClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new TeltetiaRequestInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.cookieJar(cookieJarTeltetia);

        // This local variable shadows the field, so the advisor gets its own client and the shared
        // okHttpClient is left untouched.
        OkHttpClient okHttpClient = builder
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builderRestAdvisor;
        // familizzApp selects the integration host, and every other flavour gets the production
        // host. The staging check below then overrides either choice, so a staging familizz
        // package ends on the staging host.
        if(isFamilizzApp()) {
            builderRestAdvisor = new Retrofit.Builder().baseUrl("https://advisor-api-integration.app.example")
                    .addConverterFactory(GsonConverterFactory.create(
                            Global.getGson())).client(okHttpClient);
        }
        else {
            builderRestAdvisor = new Retrofit.Builder().baseUrl("https://advisor.api.app.example")
                    .addConverterFactory(GsonConverterFactory.create(
                            Global.getGson())).client(okHttpClient);
        }
        if(isStaging())
            builderRestAdvisor = new Retrofit.Builder().baseUrl("https://advisor-api.staging.eu-west-1.app.example")
                    .addConverterFactory(GsonConverterFactory.create(
                            Global.getGson())).client(okHttpClient);


        restClientAdvisor = builderRestAdvisor.build().create(RestClientAdvisor.class);
        return restClientAdvisor;
    }

    /**
     * On the first call the jar is still null, so cookies persisted by an earlier run are kept and
     * loaded by the new jar. On later calls the old jar is cleared first, which also empties the
     * shared-preferences store the new jar reads from.
     */
    public RestClient createRestClient() {
        if (cookieJarTeltetia != null) {
            cookieJarTeltetia.clear();
            cookieJarTeltetia.clearSession();
        }
        // On API 21 and below, asks Play services to update the security provider so that newer
        // TLS is available. Every failure is only logged, and the client is built anyway.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                ProviderInstaller.installIfNeeded(this.context);
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (GooglePlayServicesRepairableException e) {
                // Indicates that Google Play services is out of date, disabled, etc.
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Indicates a non-recoverable error; the ProviderInstaller is not able
                // to install an up-to-date Provider security provider.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new TeltetiaRequestInterceptor());
        cookieJarTeltetia = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this.context));
        builder.cookieJar(cookieJarTeltetia);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Assigns the shared field, replacing the previous client. The schedule and upload clients
        // hold the old one until they are rebuilt, which is why reInitAllClient calls this first.
        okHttpClient = builder
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        restClient = new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build().create(RestClient.class);
        return restClient;
    }

    /**
     * A missing or unreadable config.properties is ignored and config stays as it was; the stream
     * is closed whether or not loading succeeds.
     */
    private void loadConfig() {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("config.properties");
            config.load(stream);
            Log.i("Global", String.format("config.properties loaded (%d properties)",
                    config.size()));
        } catch (IOException ignored) {
        } finally {
            Closeables.closeQuietly(stream);
        }
    }

    /**
     * Resolved on every call, but each client fixes its base URL when it is built. In the local
     * build a non-null, non-empty saved url wins; otherwise server_address from config is used,
     * else the built-in default.
     */
    public String getServerAddress() {
        if (isLocal()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String serverUrl = prefs.getString("url", null);
            if (serverUrl != null && !"".equals(serverUrl)) {
                return serverUrl;
            }
            return config.getProperty("server_address", "https://api.app.example");
        }
        return config.getProperty("server_address", "https://api.app.example");
    }

    /**
     * Reports the same flag as isStaging.
     */
    public boolean isSandbox() {
        return staging;
    }

    /**
     * True while either activity reports a running instance.
     */
    public static boolean isHandlingNotificationInApp() {
        return MainActivity.isAnyInstanceRunning() || MessagesActivity.isAnyInstanceRunning();
    }

    /**
     * The startsWith check is case-sensitive. With manufacturer "maker", model "maker Z1" gives
     * "Maker Z1", and model "Z1" gives "Maker Z1".
     */
    @SuppressWarnings("unused")
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input returns an empty string; otherwise only the first character can change.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public String getString(int resourceId) {
        return getResources().getString(resourceId);
    }


    private void setupHTTPCache() {
    }


    /**
     * An inner class, so each interceptor is tied to a Global instance. The rest and advisor
     * clients add it directly, and the schedule and upload clients get it through the shared
     * okHttpClient.
     */
    public class TeltetiaRequestInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder ongoing = chain.request().newBuilder();
            ongoing.addHeader("User-Agent",  HEADER_USER_AGENT);
            ongoing.addHeader("Accept", HEADER_ACCEPT);
            ongoing.addHeader("X-API-Version", API_VERSION);
            return chain.proceed(ongoing.build());
        }
    }

    public String getGCMSenderId() {
        return " YOUR_GCM_SENDER_ID";
    }
}
