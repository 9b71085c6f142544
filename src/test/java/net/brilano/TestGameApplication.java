package net.brilano;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * The game's application with the host's part that Robolectric leaves out: the process's uncaught
 * exception handler (Crashlytics ends the process when there is none), the manifest's normal
 * permissions, granted as installing does, a device without Play services (its advertising-id
 * service can't be bound), and the manifest's content providers, started before
 * Application.onCreate as the platform does (Firebase, Facebook, files).
 */
public class TestGameApplication extends GameApplication {
    /** The manifest's permissions that the platform declares with protection level normal. */
    private static final List<String> NORMAL_PERMISSIONS = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK);

    @Override
    public void onCreate() {
        // Set only when none is installed, so an existing handler is kept; this one prints instead
        // of ending the process.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // A manifest without permissions or providers gives a null array here, which fails the
            // start below.
            PackageInfo manifest = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
            for (String permission : manifest.requestedPermissions) {
                // Only normal permissions are granted, so POST_NOTIFICATIONS still has to be
                // requested.
                if (NORMAL_PERMISSIONS.contains(permission)) {
                    shadowOf(this).grantPermissions(permission);
                }
            }
            for (ProviderInfo provider : manifest.providers) {
                // Providers start with their manifest info before super.onCreate, as the platform
                // orders it.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
