/*
 * Tests the SDKModuleManager owned by the ZenApp singleton in three ways. It checks
 * dependency-first sorting and the failure on a missing dependency. It checks that
 * getOrCreateModuleByType, while waiting on a class lock, returns a module another thread
 * registered in the meantime. It checks that the debug screen lists the modules and opens a
 * module's validation issues. The test modules are small SDKModule subclasses with a fixed version
 * and one validation issue; because the manager is shared, tearDown removes the three module types
 * the tests register.
 */
package com.velsavan.core.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.velsavan.core.R;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenModuleValidationResult;
import com.velsavan.core.ui.ZenCoreDebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKModuleManagerTest {
    private final SDKModuleManager manager = ZenApp.INSTANCE.getModuleManager();

    /**
     * A ZENSocial module that always reports ready, version 1.2.3 and the single issue the debug
     * view is expected to list.
     */
    static class TestModule extends SDKModule {
        @Override
        public ModuleType getModuleType() {
            return ModuleType.ZENSocial;
        }

        @Override
        public String getModuleVersion() {
            return "1.2.3";
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public ZenModuleValidationResult validateModule() {
            ZenModuleValidationResult result = new ZenModuleValidationResult();
            result.addIssue("no app id", "set it in the config");
            return result;
        }

        @Override
        public void showDebugView(Activity activity) {
        }
    }

    /** A module of the given type depending on the given module classes. */
    static class DependentModule extends TestModule {
        private final ModuleType type;
        private final List<Class<? extends SDKModule>> dependencies;

        DependentModule(ModuleType type, List<Class<? extends SDKModule>> dependencies) {
            this.type = type;
            this.dependencies = dependencies;
        }

        @Override
        public ModuleType getModuleType() {
            return type;
        }

        @Override
        public List<Class<? extends SDKModule>> getDependencies() {
            return dependencies;
        }
    }

    /**
     * A named class, so that other modules can declare a dependency on it by class; it itself
     * depends on TestModule.
     */
    static class PushModule extends DependentModule {
        PushModule() {
            super(ModuleType.ZENPush, List.of(TestModule.class));
        }
    }

    @After
    public void tearDown() {
        // moduleMap is keyed by type, so removing these three keys undoes every registration these
        // tests make.
        manager.moduleMap.remove(SDKModule.ModuleType.ZENSocial);
        manager.moduleMap.remove(SDKModule.ModuleType.ZENPush);
        manager.moduleMap.remove(SDKModule.ModuleType.ZENIap);
    }

    @Test
    public void sortsDependenciesFirstAndFailsOnAMissingOne() {
        // The chain is iap on push and push on social, registered in reverse dependency order so
        // the sort has to reorder them.
        SDKModule iap = new DependentModule(SDKModule.ModuleType.ZENIap, List.of(PushModule.class));
        SDKModule push = new PushModule();
        SDKModule social = new TestModule();
        manager.registerModule(iap);
        manager.registerModule(push);
        manager.registerModule(social);

        List<SDKModule> sorted = manager.getSortedRegisteredModules();
        assertTrue(sorted.indexOf(social) < sorted.indexOf(push));
        assertTrue(sorted.indexOf(push) < sorted.indexOf(iap));

        // With social removed, push's dependency has no registered module, so sorting throws
        // SDKModuleNotFoundException.
        manager.moduleMap.remove(SDKModule.ModuleType.ZENSocial);
        assertThrows(SDKModuleNotFoundException.class, manager::getSortedRegisteredModules);
    }

    @Test
    public void aModuleRegisteredWhileWaitingForTheLockIsReturned() throws InterruptedException {
        SDKModule registered = new TestModule();
        SDKModule[] got = new SDKModule[1];
        Thread caller = new Thread(() -> got[0] = SDKModule.getOrCreateModuleByType(SDKModule.ModuleType.ZENSocial, TestModule.class));
        // The test holds the TestModule class monitor, so the caller's lookup blocks on it; the
        // loop waits until the thread is BLOCKED, or has ended, before registering.
        synchronized (TestModule.class) {
            caller.start();
            while (caller.getState() != Thread.State.BLOCKED && caller.isAlive()) {
                Thread.sleep(1);
            }
            // Registering while still holding the lock means that the caller, once it gets the
            // lock, has to find this instance rather than create one; assertSame checks the exact
            // object.
            manager.registerModule(registered);
        }
        caller.join();

        assertSame(registered, got[0]);
    }

    @Test
    public void debugViewListsTheModulesAndOpensAModulesIssues() {
        manager.registerModule(new TestModule());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        manager.showDebugView(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZenCoreDebugActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the debug activity from the intent showDebugView started, and idling lets the
        // navigation graph settle.
        ZenCoreDebugActivity debug = Robolectric.buildActivity(ZenCoreDebugActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = Navigation.findNavController(debug, R.id.nav_host_fragment);
        assertEquals(R.id.core_modules_fragment, nav.getCurrentDestination().getId());
        ListView modules = debug.findViewById(R.id.core_modules_list);
        // The row index follows the sorted registered order, which the list is expected to
        // display.
        int row = manager.getSortedRegisteredModules().indexOf(manager.getSDKModule(SDKModule.ModuleType.ZENSocial));
        TextView version = modules.getChildAt(row).findViewById(R.id.module_version);
        assertEquals("1.2.3", version.getText().toString());

        // Clicking the module's row navigates to its issues list, which should show the one issue
        // from validateModule.
        modules.performItemClick(modules.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.fragment_module_issues, nav.getCurrentDestination().getId());
        ListView issues = debug.findViewById(R.id.module_issues_list);
        assertEquals(1, issues.getAdapter().getCount());
        TextView issue = issues.getAdapter().getView(0, null, issues).findViewById(R.id.title);
        assertEquals("no app id", issue.getText().toString());
    }
}
