/*
 * Hosts MineFragment in a bare FragmentActivity and checks that its text comes from the view
 * model. It also checks that detaching the fragment leaves that LiveData with no observers, which
 * ties observation to the fragment's view.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.mivavio.fcb.ui.mine.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsViewModelText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("init -value", ((TextView) fragment.getView().findViewById(R.id.text_mine)).getText().toString());

        // Detach destroys the view without removing the fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertFalse(fragment.mineViewModel.getTextData().hasObservers());
    }
}
