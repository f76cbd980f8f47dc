// The start: runs the app from its launcher in Robolectric (its host) against the PortalServer stand-in.
package example.portal.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fn.android.R;
import com.fn.portal.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** {@code mvn -B test -Pstart}: two starts of the app, as a user makes them; texts printed, screens in target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PortalServer server = AppHost.server();
        System.out.println("portal server stand-in on 127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        for (int run = 1; run <= 2; run++) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity a = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
            AppHost.settle();
            show(a, run + "-welcome");
            AppHost.pass(1000);
            a = AppHost.follow(a);
            AppHost.settle();
            show(a, run + "-" + a.getClass().getSimpleName());
            if (!(a instanceof com.fn.portal.MainActivity)) {
                ViewPager guide = (ViewPager) a.findViewById(R.id.mViewPager);
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                AppHost.settle();
                for (int i = 0; i < guide.getChildCount(); i++) {
                    View page = guide.getChildAt(i).findViewById(R.id.guidimage);
                    if (page.hasOnClickListeners()) {
                        page.performClick();
                    }
                }
                a = AppHost.follow(a);
                AppHost.settle();
                show(a, run + "-MainActivity");
            }
            if (run == 1) {
                int[] tabs = { R.id.main_activity_order, R.id.main_activity_web, R.id.main_activity_mine, R.id.main_activity_main };
                String[] names = { "slides", "bbs", "mine", "news" };
                for (int i = 0; i < tabs.length; i++) {
                    a.findViewById(tabs[i]).performClick();
                    AppHost.settle();
                    show(a, run + "-MainActivity-" + names[i]);
                }
            }
            a.finish();

        }
    }

    private static void show(Activity a, String name) throws Exception {
        AppHost.waitFor(() -> false, 2000); // Glide decodes the pictures off the main thread
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + " (" + a.getClass().getName() + ")");
        System.out.println(AppHost.texts(root));
        System.out.println("   screenshot: " + AppHost.screenshot(a, name).getPath());
    }
}
