/*
 * Shows the stored search history and lets the user reuse or clear it. initView reads the history
 * JSON from shared preferences into a list that backs the adapter. The trash icon opens a confirm
 * dialog that wipes both the stored string and that list. Tapping an entry broadcasts it locally
 * so the search screen can run it again, and the fragment keeps its inflated view across
 * re-creations.
 */
package com.garvodor.myhome.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.home.search.SearchHistoryRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_search_tip)
public class SearchTipFragment extends Fragment {

    /**
     * Shared instance from getInstance; recycleInstance clears it.
     */
    private static SearchTipFragment fragment;
    @ViewInject(R.id.rv_search_history_content)
    private RecyclerView rv_search_histroy_content;


    private SearchHistoryRVAdapter historyRVAdapter;

    private View view;
    /**
     * Same list the adapter is built over, so clearing it in place and notifying the adapter
     * empties the shown history.
     */
    private List<SearchResDto> resDtos;
    private PromptDialog clearDialog;

    public static SearchTipFragment getInstance() {
        if (fragment == null) {
            fragment = new SearchTipFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are injected and the history loaded only on first creation; later calls return the
        // cached root without re-reading preferences.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }


    private void initView() {
        // Starts empty so that a missing or empty saved string still gives the adapter a list;
        // otherwise it is replaced by the parsed history.
        resDtos = new LinkedList<>();
        String resJson = SharedPreferencesUtil.getData("searchHistory", "");
        if (!StringUtils.isEmpty(resJson)) {
            resDtos = JsonUtils.jsonToList(resJson, SearchResDto.class);
        }
        historyRVAdapter = new SearchHistoryRVAdapter(getActivity(), resDtos);
        historyRVAdapter.setOnItemClickListener(new HistoryClickListener());
        rv_search_histroy_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_search_histroy_content.setAdapter(historyRVAdapter);

        clearDialog = new PromptDialog(getActivity());
        clearDialog.setMode(2);
        clearDialog.setTitleText("");
        clearDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_search_clear));
        // Confirm clears the persisted history and the in-memory list together, keeping the two in
        // step.
        clearDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
                SharedPreferencesUtil.putData("searchHistory", "");
                resDtos.clear();
                historyRVAdapter.notifyDataSetChanged();
            }
        });
        clearDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
            }
        });
    }

    /**
     * xUtils binds this handler to the trash icon's click. It only shows the dialog, which
     * initView builds before the view can be clicked.
     */
    @Event(value = {R.id.iv_search_tip_trash})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_search_tip_trash:
                clearDialog.show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached so it can be attached to a new container next time.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class HistoryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The selected entry is sent as JSON under "searchRes", in-process only, to the search
            // screen.
            Intent intent = new Intent(ActionConst.SEARCH_TIP);
            // i indexes resDtos, the same list the adapter displays.
            String res = JsonUtils.objectToJson(resDtos.get(i));
            intent.putExtra("searchRes", res);
            intent.setPackage(AppManager.getPackageName());
            LocalBroadcastManager.getInstance(SampleApplicationLike.getContext()).sendBroadcast(intent);
        }
    }
}
