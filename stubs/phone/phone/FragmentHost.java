/*
 * Stand-in for a host (stubs/phone): a plain activity that shows one Fragment class of the app,
 * for the launcher's "start <Fragment class>" where nothing in the app hosts that fragment.
 */
package phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class FragmentHost extends FragmentActivity {

	public static final String FRAGMENT = "phone.fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.content + 1);
		setContentView(root);
		if (savedInstanceState == null) {
			Fragment f = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(root.getId(), f).commit();
		}
	}
}
