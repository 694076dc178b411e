/*
 * Shows a two-column grid of CommonData entries, lets the user pick one, and reports the choice on
 * submit. newInstance puts the title and list in the arguments; onCreateView copies the list,
 * builds the grid and wires the close, submit and root views. A tap on a cell marks that entry as
 * the only selected one and redraws the grid. Submit collects the selected entries, passes them
 * with the full list to the SelectListener and dismisses; closing any other way reports nothing.
 */
package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.RecyclerViewHolder;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.SpacingItemDecoration;

import java.util.ArrayList;

public class GridSelectDialog extends BaseDialogFragment {

    protected RecyclerView recyclerView;
    protected RelativeLayout closeView;
    protected TextView titleView;
    private TextView submitView;
    private SelectListener selectListener;
    private GridChoiceAdapter adapter;

    /**
     * Holds the dialog's own copies of the entries; selection flags are changed here, and these
     * copies are what the listener receives.
     */
    private ArrayList<CommonData> dataList = new ArrayList<>();
    private boolean outsideCancelable = false;

    public static GridSelectDialog newInstance(String title, ArrayList<CommonData> dataList) {
        GridSelectDialog dialog = new GridSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        // The list is stored as Serializable, so its CommonData entries must be serializable as
        // well.
        bundle.putSerializable("key_list", dataList);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_grid_dialog_layout, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        closeView = (RelativeLayout) view.findViewById(R.id.rl_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        if (getArguments() != null) {
            if (getArguments().containsKey("key_list")) {
                // An absent key leaves the list empty and the grid blank.
                ArrayList<CommonData> list = (ArrayList<CommonData>) getArguments().getSerializable("key_list");
                dataList.clear();
                for (CommonData data : list) {
                    dataList.add(data.copy());//这样做是为了防止不选择的时候传入的Data数据被修改了
                }
            }

            if (getArguments().containsKey("key_title")) {
                Object param = getArguments().get("key_title");
                // newInstance always stores a String, but an Integer resource id also works when
                // the arguments are built elsewhere.
                if (param instanceof Integer) {
                    titleView.setText((int) param);
                } else if (param instanceof String) {
                    titleView.setText((String) param);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Two columns, with 10 dp gaps between cells both across and down.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(UiUtils.dipToPx(getActivity(), 10.0f), UiUtils.dipToPx(getActivity(), 10.0f)));
        adapter = new GridChoiceAdapter(recyclerView);
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                selectItem(position);
                // The whole grid is redrawn because selectItem may have cleared a flag on a cell
                // far from the tapped one.
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.root_view).setOnClickListener(rootClickListener);
        return view;
    }


    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (outsideCancelable) {
                dismiss();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied only here, because setOutsideCancelable just stores the flag; it must be called
        // before this point to affect outside touches, while root taps read it on every click.
        getDialog().setCanceledOnTouchOutside(outsideCancelable);
    }

    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    /**
     * After any tap at most one entry is selected; before a tap the result holds whatever entries
     * arrived already selected, possibly none.
     */
    private void submitSelection() {
        ArrayList<CommonData> selectedList = new ArrayList<>();
        for (CommonData data : dataList) {
            if (data.isSelect()) {
                selectedList.add(data);
            }
        }
        if (selectListener != null) {
            selectListener.onSelected(dataList, selectedList);
        }
        dismiss();
    }

    /**
     * Clears every flag before setting one, keeping the selection single; for example, tapping
     * position 2 after position 0 leaves only entry 2 selected.
     */
    private void selectItem(int position) {
        for (CommonData data : dataList) {
            data.setSelect(false);
        }
        dataList.get(position).setSelect(true);
    }

    class GridChoiceAdapter extends BaseRecyclerAdapter<CommonData> {

        public GridChoiceAdapter(RecyclerView targetView) {
            super(targetView, R.layout.mobile_common_grid_dialog_choice_item);
        }

        @Override
        public void bindItemView(RecyclerViewHolder holder, CommonData data, int position) {
            // The item view's selected state follows the flag, and the check icon is visible only
            // for the selected entry.
            holder.getItemView().setSelected(data.isSelect());
            TextView tv = (TextView) holder.getView(R.id.tv_choice_name);
            tv.setText(data.getDescription());
            tv.setCompoundDrawablesWithIntrinsicBounds(0, data.getDrawableResId(), 0, 0);
            ImageView selectImage = (ImageView) holder.getView(R.id.iv_select);
            selectImage.setImageResource(data.getSelectResId());
            selectImage.setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public interface SelectListener {
        void onSelected(ArrayList<CommonData> allDataList, ArrayList<CommonData> selectedDataList);
    }
}
