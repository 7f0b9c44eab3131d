package com.garrolio.zg;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    // The app's layout, the aars' views and their styleable attrs all come through one aapt run.
    @Test
    public void appLayoutInflatesLibraryViews() {
        // A null parent means the root gets no layout params; only the views inflated and the
        // attrs they read matter here.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_main3, null);
        assertTrue(root.findViewById(R.id.ptr) instanceof PtrClassicFrameLayout);
        View avatar = root.findViewById(R.id.avatarIV);
        // A plain View here would mean the library's view class was not found during inflation.
        assertTrue(avatar instanceof SimpleDraweeView);
        // fresco:roundAsCircle reached the drawee through the app's res-auto attrs.
        assertTrue(((SimpleDraweeView) avatar).getHierarchy().getRoundingParams().getRoundAsCircle());
    }
}
