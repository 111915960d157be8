package vlad.games.durakmini;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.Locale;

/**
 * The Android start: runs the game and tells it the device's language.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new DurakThrowGame(this, version), config);
    }

    /**
     * Russian when the device locale is Russian, English for every other language.
     */
    @Override
    public boolean isEnglish() {
        return !"ru".equals(Locale.getDefault().getLanguage());
    }
}
