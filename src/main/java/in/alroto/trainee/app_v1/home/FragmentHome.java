/*
 * Shows the landing page and passes clicks on its apply-now button to the host activity through
 * ApplyListener. The view is inflated once and the same view is returned on later onCreateView
 * calls, so the listener is set only once.
 */
package in.alroto.trainee.app_v1.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.Logger;

import java.util.ArrayList;

public class FragmentHome extends Fragment {

    private View                 rootView;
    private ApplyListener        listener;
    private Context              context;
    private ArrayList<LinearLayout> cardList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView != null) {
            return rootView;
        }
        Logger.logDebug("fragment", "FragmentHome +onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_home, null, false);

        // The host activity must implement ApplyListener, or this cast throws ClassCastException
        // the first time the view is created.
        this.listener = (ApplyListener) getActivity();
        rootView.findViewById(R.id.btn_apply_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.applyNow();
            }
        });
        context = getActivity();

        return rootView;
    }

    /**
     * ActivityHome implements this and shows the job listing when applyNow is called.
     */
    public interface ApplyListener {

        void applyNow();
    }
}
