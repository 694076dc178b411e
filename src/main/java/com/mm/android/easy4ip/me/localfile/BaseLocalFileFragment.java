/*
 * Base for grid screens of local media files: it shows a sticky-header grid fed by a
 * FileGridAdapter and tracks an edit mode with per-item selection. It also drives a FileActionBar
 * plus the select-all, back and manage buttons that live in the host activity's layout. A subclass
 * must call setAdapter before onCreate. It supplies onItemOpen for taps outside edit mode and
 * setActionBarShown for the single-selection state. Taps, long presses and header buttons all
 * change the adapter's selection state, then sync the action bar button state and
 * setActionBarShown from it.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.StickyGridHeadersGridView;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.PhotoLoader;
import com.mm.android.common.util.DensityUtils;
import com.mm.android.common.util.Reporter;
import com.mm.android.easy4ip.me.localfile.adapter.FileGridAdapter;
import com.mm.android.easy4ip.me.localfile.ui.ExportProgressWindow;
import com.mm.android.easy4ip.me.localfile.ui.FileActionBar;
import com.mm.android.logic.download.DownloadTask;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class BaseLocalFileFragment extends BaseFragment implements
                        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
                        AdapterView.OnItemLongClickListener, FileGridAdapter.SelectionListener,
                        FileActionBar.ActionbarListener
{
	protected StickyGridHeadersGridView gridView;
	protected FileGridAdapter adapter;
	protected ArrayList<String> fileList;
	protected FileActionBar actionBar;
	protected View rootView;
	protected ArrayList<String> selectedFiles;

	protected TextView emptyView;
	/**
	 * Must be non-null whenever dismissDialog runs, because cancelDownload is called on it without
	 * a check.
	 */
	protected DownloadTask fileManager ;
	protected ExportProgressWindow loadingDialog;
	/**
	 * onPause dismisses the dialog only while this is true; dismissDialog sets it back to false.
	 */
	protected boolean dialogShowing = false;
	protected Button backButton;
	
	protected Button selectAllButton;
	protected Button manageButton;

	/**
	 * Registers this fragment as the adapter's SelectionListener before storing it for the grid.
	 */
	protected void setAdapter( FileGridAdapter adapter )
	{
		this.adapter = adapter;
		this.adapter.setListener( this );
	}

	

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Fails fast: onCreateView, onResume and onItemClick use adapter without a null check, so
		// a subclass that skips setAdapter stops here.
		if ( adapter == null )
		{
			throw new RuntimeException( "GridLocalFragment should bind Adapter before onCreate" );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inf , ViewGroup group , Bundle savedState )
	{
		rootView = inf.inflate( R.layout.localfile_grid_fragment , null );
		// The buttons are looked up in the activity's view tree, so the host layout must contain
		// these ids and be set before this runs.
		bindHeaderButtons();
		loadingDialog = new ExportProgressWindow(getActivity());
		loadingDialog.setCloseListener( new ExportProgressWindow.CloseListener()
		{

			@Override
			public void onClose()
			{
				dismissDialog();
			}
		} );
		emptyView = ( TextView ) rootView.findViewById( R.id.iv_empty_image );
		gridView = ( StickyGridHeadersGridView ) rootView.findViewById( R.id.grid );
		gridView.setAdapter( adapter );
		gridView.setOnItemClickListener( this );
		gridView.setOnItemLongClickListener( this );
		gridView.setOnScrollListener( this );
		gridView.setHeadersIgnorePadding( true );
		// An empty adapter starts with the grid hidden; onEmptyStateChanged shows or hides it
		// later.
		if ( adapter.getCount() == 0 )
			gridView.setVisibility( View.GONE );
		actionBar = ( FileActionBar ) rootView.findViewById( com.facebook.R.id.action_bar );
		actionBar.setOnActionBarClickListener( this );
		// Action bar state is restored from the adapter's current selection, so a recreated view
		// matches what is already selected.
		actionBar.setBtnState( adapter.hasSelection() );
		this.setActionBarShown( adapter.isSingleSelected() );
		return rootView;
	}
	
	protected void bindHeaderButtons()
    {
    	selectAllButton = (Button) getActivity().findViewById(R.id.settings_localfile_selectall);
    	backButton = (Button)getActivity().findViewById(R.id.settings_localfile_back);
    	manageButton = (Button)getActivity().findViewById(R.id.settings_localfile_manage);
        selectAllButton.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                  // The button's selected state mirrors select-all: a click while selected clears
                  // all items, otherwise it selects all of them, and the flurryId tag is set
                  // before the change.
                  if(selectAllButton.isSelected())
                  {
                	  selectAllButton.setTag(R.id.flurryId, "meLocalFileAllSelect");
                      selectAll( false );
                      selectAllButton.setSelected(false);
                      
                  }
                  else
                  {
                	  selectAllButton.setTag(R.id.flurryId, "");
                      selectAll( true );
                      selectAllButton.setSelected(true);
                      
                  }
            }
        });
        
        manageButton.setOnClickListener( new View.OnClickListener()
        {
        	
            @Override
            public void onClick( View v )
            {
            	// This button toggles edit mode.
            	if(isEditMode()){
            		
            		setEditMode( false );
            	}else{
                    setEditMode( true );
            	}
            }
        });
    }
    
	/**
	 * Cancels the download, closes the export dialog and clears dialogShowing; both the dialog's
	 * close listener and onPause call it.
	 */
	protected void dismissDialog()
	{
		fileManager .cancelDownload();
		loadingDialog.dismiss();
		dialogShowing = false;
	}
	
	
	/**
	 * Only reports the "meLocalFileDelete" key to Reporter; no file is touched in this class.
	 */
	@Override
	public void onDelete()
	{
	    Reporter.reset( BaseLocalFileFragment.this.getActivity(),
                "meLocalFileDelete" );
		
	}

	/**
	 * A pause never leaves the export dialog open.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if ( dialogShowing )
		{
			dismissDialog();
		}
	}

	/**
	 * Closes the action bar's dialog and stops ImageLoader's running and queued tasks before the
	 * base teardown.
	 */
	@Override
	public void onDestroy()
	{
	    if(actionBar!=null){
	        actionBar.dismissDialog();
	    }
		ImageLoader.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
	}

	/**
	 * Redraws the grid on return, since the files may have changed while the screen was away.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		adapter.notifyDataSetChanged();
		savePortrait( false );
	}

	/**
	 * Does nothing when no adapter is bound. The select-all button is reset first, then entering
	 * edit mode on an empty adapter is refused: with 0 items and toggle true, it returns before
	 * touching the action bar. Leaving edit mode always goes ahead, clears all selection and
	 * restores the back button and manage icon.
	 */
	public void setEditMode( boolean toggle )
	{
		if(adapter == null ){
			return;
		}
		selectAllButton.setSelected(false);
		if (adapter.getCount()==0 && toggle){
			return;
		}
		if ( actionBar != null )
		{
			actionBar.setVisibility( toggle ? View.VISIBLE : View.GONE );
			actionBar.setBtnState( false );
			this.setActionBarShown( false );
		}
		if ( adapter != null )
		{
			adapter.setEditMode( toggle );
		}
		if ( toggle )
		{
			backButton.setVisibility( View.GONE );
			selectAllButton.setVisibility( View.VISIBLE );
			manageButton.setBackgroundResource( R.drawable.mobile_common_nav_icon_save );
		}
		else
		{
			// 退出的时候，取消全部勾选项
			selectAll( toggle );
			
			backButton.setVisibility( View.VISIBLE );
			selectAllButton.setVisibility( View.GONE );
			manageButton.setBackgroundResource( R.drawable.mydevice_alledit_selector );
		}

	}

	/**
	 * Reports false, with a log line, when no adapter is bound.
	 */
	public boolean isEditMode()
	{
		if(adapter == null){
			Log.e("GridLocalFragment", "adapter is null");
			return false;
		}
		return adapter.isEditMode();
		
	}

	/**
	 * Does nothing unless both actionBar and adapter exist. The action bar state is set from
	 * toggle before the adapter changes, then the single-selection state is read again and the
	 * grid redrawn.
	 */
	public void selectAll( boolean toggle )
	{
		if ( actionBar != null && adapter != null )
		{
			actionBar.setBtnState( toggle );
			adapter.setAllSelected( toggle );
			this.setActionBarShown( adapter.isSingleSelected() );
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subclasses show or hide single-item actions here; it is called with
	 * adapter.isSingleSelected() after selection changes, and with false when edit mode changes.
	 */
	protected abstract void setActionBarShown( boolean isShown );

	@Override
	public void onExport()
	{
	}

	/**
	 * Hides the grid when there are no files and shows it otherwise.
	 */
	@Override
	public void onEmptyStateChanged(boolean isEmpty)
	{
        if( isEmpty )
        {
            gridView.setVisibility( View.GONE );
        }
        else
        {
            gridView.setVisibility( View.VISIBLE );
        }

	}

	// 长按则切换编辑模式
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
        // A long press needs a registered EditModeListener, which is told the opposite of the
        // current mode before the pressed item is toggled. Returning true consumes the press, so
        // onItemClick does not also fire.
        if(actionListener!=null )
        {
            actionListener.onEditModeChanged( !isEditMode() );
            adapter.toggleSelection( position );
            actionBar.setBtnState( adapter.hasSelection() );
            this.setActionBarShown( adapter.isSingleSelected() );
        }
		return true;
	}
	/**
	 * Implemented by the host to switch edit mode when a long press asks for it; it is set through
	 * setEditModeListener.
	 */
	public interface EditModeListener
    {
        public void onEditModeChanged( boolean isEditMode );
    }
	protected EditModeListener actionListener;
	/**
	 * In edit mode a tap toggles that item. When that leaves every item selected, selectAll(true)
	 * syncs the action bar and grid and lights the select-all button; otherwise the button is
	 * cleared. Outside edit mode a fast repeat tap is dropped and onItemOpen opens the item.
	 */
	@Override
	public void onItemClick( AdapterView<?> parent , View view , int position , long id )
	{

		if ( adapter.isEditMode() )
		{
    		adapter.toggleSelection( position );
    		actionBar.setBtnState( adapter.hasSelection() );
    		this.setActionBarShown( adapter.isSingleSelected() );
    		// 多选为全选是，全选按钮变亮
            if (adapter.isAllSelected()) {
                selectAll( true );
            	selectAllButton.setSelected(true);
            }
            else {
            	selectAllButton.setSelected(false);
            }
		}
		else
		{
			//连续点击判断
			if(DensityUtils.isFastDoubleClick())return;
	
			onItemOpen(position);
			
		}

	}

	/**
	 * Called with the tapped grid position when not in edit mode and the tap is not a fast double
	 * click.
	 */
	protected abstract void onItemOpen(int position);

	@Override
	public void onScroll( AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount )
	{
	}

	/**
	 * Image loading pauses during a fling and resumes when scrolling stops; a finger-driven scroll
	 * falls to default and leaves it as it was.
	 */
	@Override
	public void onScrollStateChanged( AbsListView view , int scrollState )
	{
		switch ( scrollState )
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

            PhotoLoader.resume();

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

			PhotoLoader.pause();

			break;
		default:
			break;
		}
	}

    /**
     * Like onDelete, it only reports an event key to Reporter.
     */
    @Override
    public void onShare()
    {
        Reporter.reset( BaseLocalFileFragment.this.getActivity(),
                "meLocalFileShare" );
        
    }
    public void setEditModeListener( EditModeListener l )
    {
        actionListener = l;
    }

    private void savePortrait( boolean isPortrait )
    {
        Bundle bundle = new Bundle();
        // 如果true，则加载竖屏，否则加载横屏
        bundle.putBoolean( "is_port", isPortrait );
    }
}
