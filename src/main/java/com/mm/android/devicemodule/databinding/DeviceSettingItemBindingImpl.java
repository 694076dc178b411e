/*
 * Implements the setting-row binding. The constructor maps nine views and marks everything dirty.
 * setItem and the eight observable-change handlers OR bits into mDirtyFlags under the object's
 * lock. executeBindings snapshots and clears those bits, reads the presenter's SettingItemBuilder
 * and writes the affected views. During a pass, further bits are ORed into a local copy to record
 * which branch each boolean took, and later blocks test those derived bits to decide whether to
 * read dependent values such as showArrow, hint and switch visibility. Clicks reach the presenter
 * through two reusable listeners: the switch calls onViewClicked and the row calls
 * startSettingActivity.
 */
package com.mm.android.devicemodule.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.BR;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.views.RedTipTextView;

/**
 * Binds a BasePresenter's settings to one setting row. Each bit of mDirtyFlags marks one changed
 * input; executeBindings() re-reads only the inputs whose bits are set and writes only the views they feed.
 */
public class DeviceSettingItemBindingImpl extends DeviceSettingItemBinding {

  /**
   * Passed to mapBindings as null: the layout has no included layouts and no views located by id
   * alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * Both listeners are created the first time executeBindings needs them and reused afterwards;
   * each pass only swaps the presenter they forward to.
   */
  private ItemClickListener itemClickListener;
  private SwitchClickListener switchClickListener;
  // bit set of the bindings that still have to be evaluated
  private long mDirtyFlags = -1L;
    // views
  @NonNull
  private final RelativeLayout rootLayout;
  @NonNull
  private final RelativeLayout switchRow;
  @NonNull
  private final RedTipTextView redTipText;
  /**
   * Shows the image loaded from the item's iconUrl; the inherited icon field shows the arrow
   * drawable instead.
   */
  @NonNull
  private final ImageView iconView;
  @NonNull
  private final ProgressBar progressBar;
  @NonNull
  private final TextView switchView;

  public DeviceSettingItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root_) {
    // mapBindings fills a nine-slot array from the views under root_, and the private constructor
    // casts each slot to its view type.
    this(bindingComponent, root_, mapBindings(bindingComponent, root_, 9, sIncludes, sViewsWithIds));
  }
  private DeviceSettingItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    // Eight tracked fields, matching cases 0 to 7 in onFieldChange.
    super(bindingComponent, root_, 8
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    // mapBindings has already used these tags to find the views, so each tag is cleared here.
    this.title.setTag(null);
    this.summary.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.switchRow = (android.widget.RelativeLayout) bindings[2];
    this.switchRow.setTag(null);
    this.redTipText = (com.mm.android.devicemodule.devicemanager.views.RedTipTextView) bindings[5];
    this.redTipText.setTag(null);
    this.iconView = (android.widget.ImageView) bindings[6];
    this.iconView.setTag(null);
    this.progressBar = (android.widget.ProgressBar) bindings[7];
    this.progressBar.setTag(null);
    this.switchView = (android.widget.TextView) bindings[8];
    this.switchView.setTag(null);
    this.icon.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root_);
    // list as dirty pending
    invalidateAll();
  }

  /**
   * Replaces any pending bits with 0x400 alone; every first-level mask in executeBindings() includes 0x400, so
   * the next pass recomputes all views.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit, including one left by setItem or a field change, counts as pending until
        // executeBindings clears the field.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setItem(@Nullable BasePresenter item) {
    // The item is stored before the dirty bit is set under the lock, so any pass that sees the bit
    // also sees the new presenter.
    this.item = item;
    synchronized(this) {
        // 0x100 is in every first-level mask in executeBindings, so a new item recomputes every
        // view, just as invalidateAll does.
        mDirtyFlags |= 0x100L;
    }
    // Notifies observers of this binding's settingItem property, then schedules executeBindings.
    notifyPropertyChanged(BR.settingItem);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the settingItem id is accepted, and any other id returns false. A non-null value that
    // is not a BasePresenter throws ClassCastException at the cast.
    if (BR.settingItem == variableId) {
        setItem((BasePresenter) variable);
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object _variable, int variableId) {
    // localFieldId is the id that was passed to updateRegistration for the observable: 0 checked,
    // 1 summary, 2 iconUrl, 3 highlight, 4 showArrow, 5 enabled, 6 hint, 7 redTip. Each handler
    // sets bit 1 << id.
    switch(localFieldId) {
        case 0 :
            return onChangeItemChecked((ObservableBoolean) _variable, variableId);
        case 1 :
            return onChangeItemSummary((ObservableField<String>) _variable, variableId);
        case 2 :
            return onChangeItemIconUrl((ObservableField<String>) _variable, variableId);
        case 3 :
            return onChangeItemHighlight((ObservableBoolean) _variable, variableId);
        case 4 :
            return onChangeItemShowArrow((ObservableBoolean) _variable, variableId);
        case 5 :
            return onChangeItemEnabled((ObservableBoolean) _variable, variableId);
        case 6 :
            return onChangeItemHint((ObservableField<String>) _variable, variableId);
        case 7 :
            return onChangeItemRedTip((ObservableBoolean) _variable, variableId);
        default:
            return false;
    }
  }
  private boolean onChangeItemChecked(ObservableBoolean ItemChecked, int variableId) {
      // Only a whole-object change (id BR.ALL) marks the field dirty. Returning true makes the
      // base class request a rebind; returning false leaves the pending state alone.
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemSummary(ObservableField<String> ItemSummary, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemIconUrl(ObservableField<String> ItemIconUrl, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x4L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemHighlight(ObservableBoolean ItemHighlight, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x8L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemShowArrow(ObservableBoolean ItemShowArrow, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x10L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemEnabled(ObservableBoolean ItemEnabled, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x20L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemHint(ObservableField<String> ItemHint, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x40L;
          }
          return true;
      }
      return false;
    }
  private boolean onChangeItemRedTip(ObservableBoolean ItemRedTip, int variableId) {
      if (variableId == BR.ALL) {
          synchronized(this) {
              mDirtyFlags |= 0x80L;
          }
          return true;
      }
      return false;
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        // The field is snapshotted and cleared under the lock, so bits set by another thread
        // during this pass are kept for the next one. From here on, mDirtyFlags is the local copy,
        // and derived bits ORed into it never reach the field.
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The item is read once, so the whole pass works on one presenter even if setItem runs
        // meanwhile.
        BasePresenter item = this.item;
        float redTipTextPadding = 0.0F;
        String defaultHint = null;
        SettingItemBuilder settings;
        boolean itemHighlight;
        boolean itemEnabled;
        boolean itemDisabled;
        boolean noAuthority;
        boolean itemRedTip;
        Drawable switchDrawable;
        String itemIconUrl;
        int progressBarVisibility;
        int titleVisibility;
        int iconViewVisibility;
        String itemSummary;
        SwitchClickListener switchClickHandler;
        ItemClickListener itemClickHandler;
        String itemTitle;
        int rootVisibility;
        int redTipTextVisibility;
        ObservableBoolean highlightField;
        // 0x5ff covers the eight field bits plus 0x100 (item) and 0x400 (all). Every derived bit
        // is set only inside this block, and the later blocks depend on those bits.
        if ((mDirtyFlags & 0x5ffL) != 0) {
            // A null item makes settings null. Every observable below is then registered as null,
            // and every value falls back to false, null or GONE, so the whole row is hidden.
            if (item != null) {
                // read item.settings
                settings = item.getSettings();
            } else {
                settings = null;
            }

            // Worked example: a change to the checked field alone leaves 0x1, so only this block
            // and the final setDrawableRight run. Checked true picks the on selector; false or a
            // missing field picks the off selector.
            long checkedFlags = mDirtyFlags & 0x501L;
            if (checkedFlags != 0) {
                ObservableBoolean checkedField;
                if (settings != null) {
                    // read item.checked
                    checkedField = settings.checked;
                } else {
                    checkedField = null;
                }
                // Re-registering on each read keeps local field 0 tied to the current settings'
                // checked observable, replacing the one from an earlier item.
                updateRegistration(0, checkedField);
                boolean itemChecked;
                if (checkedField != null) {
                    itemChecked = checkedField.get();
                } else {
                    itemChecked = false;
                }
                if (checkedFlags != 0) {
                    if (itemChecked) {
                        mDirtyFlags |= 0x1000000L;
                    } else {
                        mDirtyFlags |= 0x800000L;
                    }
                }
                // read item.checked ? @drawable/switch_btn_on_selector : @drawable/switch_btn_off_selector
                switchDrawable = getDrawableFromResource(switchView, itemChecked ? DeviceModuleResources.DrawableRes2.switch_btn_on_selector : DeviceModuleResources.DrawableRes2.switch_btn_off_selector);
            } else {
                switchDrawable = null;
            }

            if ((mDirtyFlags & 0x502L) != 0) {
                ObservableField<String> summaryField;
                if (settings != null) {
                    // read item.summary
                    summaryField = settings.summary;
                } else {
                    summaryField = null;
                }
                updateRegistration(1, summaryField);
                if (summaryField != null) {
                    // read item.summary.get()
                    itemSummary = summaryField.get();
                } else {
                    itemSummary = null;
                }
            } else {
                itemSummary = null;
            }

            // Title, icon visibility and row visibility come from plain getters rather than
            // observables, so they refresh only after setItem or invalidateAll (bit 0x100 or
            // 0x400).
            long titleFlags = mDirtyFlags & 0x500L;
            if (titleFlags != 0) {
                boolean iconVisible;
                boolean itemVisible;
                if (settings != null) {
                    // read item.title
                    itemTitle = settings.getTitle();
                    iconVisible = settings.isIconVisible();
                    itemVisible = settings.isVisible();
                } else {
                    itemTitle = null;
                    iconVisible = false;
                    itemVisible = false;
                }
                if (titleFlags != 0) {
                    if (iconVisible) {
                        mDirtyFlags |= 0x400000000L;
                    } else {
                        mDirtyFlags |= 0x200000000L;
                    }
                }
                if ((mDirtyFlags & 0x500L) != 0) {
                    if (itemVisible) {
                        mDirtyFlags |= 0x100000L;
                    } else {
                        mDirtyFlags |= 0x80000L;
                    }
                }
                // read item.title != null
                boolean hasTitle = itemTitle != null;
                iconViewVisibility = iconVisible ? View.VISIBLE : View.GONE;
                // For example, isVisible() returning false gives View.GONE for rootLayout, which
                // hides the whole row.
                rootVisibility = itemVisible ? View.VISIBLE : View.GONE;
                if ((mDirtyFlags & 0x500L) != 0) {
                    if (hasTitle) {
                        mDirtyFlags |= 0x4000L;
                    } else {
                        mDirtyFlags |= 0x2000L;
                    }
                }
                // read item.title != null ? View.VISIBLE : View.GONE
                titleVisibility = hasTitle ? View.VISIBLE : View.GONE;
            } else {
                itemTitle = null;
                // 0 equals View.VISIBLE, but these values are written only under the 0x500 mask,
                // which is zero in this branch.
                titleVisibility = 0;
                iconViewVisibility = 0;
                rootVisibility = 0;
            }

            if ((mDirtyFlags & 0x504L) != 0) {
                ObservableField<String> iconUrlField;
                if (settings != null) {
                    // read item.iconUrl
                    iconUrlField = settings.iconUrl;
                } else {
                    iconUrlField = null;
                }
                updateRegistration(2, iconUrlField);
                if (iconUrlField != null) {
                    // read item.iconUrl.get()
                    itemIconUrl = iconUrlField.get();
                } else {
                    itemIconUrl = null;
                }
            } else {
                itemIconUrl = null;
            }

            long highlightFlags = mDirtyFlags & 0x508L;
            if (highlightFlags != 0) {
                if (settings != null) {
                    // read item.highlight
                    highlightField = settings.highlight;
                } else {
                    highlightField = null;
                }
                updateRegistration(3, highlightField);
                if (highlightField != null) {
                    // read item.highlight.get()
                    itemHighlight = highlightField.get();
                } else {
                    itemHighlight = false;
                }
                if (highlightFlags != 0) {
                    if (itemHighlight) {
                        mDirtyFlags |= 0x4000000L;
                    } else {
                        mDirtyFlags |= 0x2000000L;
                    }
                }
                // Highlight adds a right padding of the mobile_common_dp_5 dimension to
                // redTipText; otherwise the padding written below stays 0.
                if (itemHighlight) {
                    redTipTextPadding = redTipText.getResources().getDimension(DeviceModuleResources.DimenRes.mobile_common_dp_5);
                }
            } else {
                highlightField = null;
                itemHighlight = false;
            }

            // 0x538 reads enabled whenever enabled, showArrow or highlight changed, because the
            // arrow and row click (0x530) and the red-tip dot (0x528) all depend on it.
            if ((mDirtyFlags & 0x538L) != 0) {
                ObservableBoolean enabledField;
                if (settings != null) {
                    // read item.enabled
                    enabledField = settings.enabled;
                } else {
                    enabledField = null;
                }
                updateRegistration(5, enabledField);
                if (enabledField != null) {
                    // read item.enabled.get()
                    itemEnabled = enabledField.get();
                } else {
                    itemEnabled = false;
                }
                // Bit 0x400000 here and bit 0x800 below are set under the same condition, the item
                // being enabled, and either one opens the showArrow read. Bit 0x1000000000 opens
                // the highlight re-read.
                if ((mDirtyFlags & 0x530L) != 0) {
                    if (itemEnabled) {
                        mDirtyFlags |= 0x400000L;
                    } else {
                        mDirtyFlags |= 0x200000L;
                    }
                }
                if ((mDirtyFlags & 0x528L) != 0) {
                    if (itemEnabled) {
                        mDirtyFlags |= 0x1000000000L;
                    } else {
                        mDirtyFlags |= 0x800000000L;
                    }
                }
                long enabledClickFlags = mDirtyFlags & 0x530L;
                if (enabledClickFlags != 0) {
                    itemDisabled = !itemEnabled;
                    if (enabledClickFlags != 0) {
                        if (itemDisabled) {
                            mDirtyFlags |= 0x1000L;
                        } else {
                            mDirtyFlags |= 0x800L;
                        }
                    }
                } else {
                    itemDisabled = false;
                }
            } else {
                itemEnabled = false;
                itemDisabled = false;
            }

            // Authority also comes from a plain getter. It is re-read with the hint bit 0x40
            // because it decides whether the hint is shown at all.
            long authorityFlags = mDirtyFlags & 0x540L;
            if (authorityFlags != 0) {
                if (settings != null) {
                    noAuthority = settings.isNoAuthority();
                } else {
                    noAuthority = false;
                }
                if (authorityFlags != 0) {
                    if (noAuthority) {
                        mDirtyFlags |= 0x100000000L;
                    } else {
                        mDirtyFlags |= 0x80000000L;
                    }
                }
            } else {
                noAuthority = false;
            }

            // One redTip value drives three views. True shows redTipText and hides progressBar;
            // false does the opposite and also forces switchView to GONE further down.
            long redTipFlags = mDirtyFlags & 0x580L;
            if (redTipFlags != 0) {
                ObservableBoolean redTipField;
                if (settings != null) {
                    // read item.redTip
                    redTipField = settings.redTip;
                } else {
                    redTipField = null;
                }
                updateRegistration(7, redTipField);
                if (redTipField != null) {
                    // read item.redTip.get()
                    itemRedTip = redTipField.get();
                } else {
                    itemRedTip = false;
                }
                if (redTipFlags != 0) {
                    if (itemRedTip) {
                        // Bit 0x10000000 is tested below to read switch visibility, which is used
                        // only while redTip is true.
                        mDirtyFlags = mDirtyFlags | 0x10000L | 0x10000000L | 0x40000000L;
                    } else {
                        mDirtyFlags = mDirtyFlags | 0x8000L | 0x8000000L | 0x20000000L;
                    }
                }
                // read item.redTip.get() ? View.VISIBLE : View.GONE
                redTipTextVisibility = itemRedTip ? View.VISIBLE : View.GONE;
                // read item.redTip.get() ? View.GONE : View.VISIBLE
                progressBarVisibility = itemRedTip ? View.GONE : View.VISIBLE;
            } else {
                itemRedTip = false;
                redTipTextVisibility = 0;
                progressBarVisibility = 0;
            }

            // 0x530 means item, all, enabled or showArrow changed. The row listener is refreshed
            // with them because setOnClick below also takes the clickable flag.
            if ((mDirtyFlags & 0x530L) != 0 && item != null) {
                if (itemClickListener == null) {
                    itemClickListener = new ItemClickListener();
                }
                itemClickHandler = itemClickListener.setItem(item);
            } else {
                itemClickHandler = null;
            }

            // The switch listener depends only on the item, so 0x500 is enough. A null item leaves
            // the handler null, and setOnClickListener(null) below clears the switch's listener.
            if ((mDirtyFlags & 0x500L) != 0 && item != null) {
                if (switchClickListener == null) {
                    switchClickListener = new SwitchClickListener();
                }
                switchClickHandler = switchClickListener.setItem(item);
            } else {
                switchClickHandler = null;
            }
        } else {
            // With no first-level bit there is no derived bit either, so every view write below is
            // skipped.
            itemTitle = null;
            settings = null;
            switchClickHandler = null;
            itemSummary = null;
            itemClickHandler = null;
            highlightField = null;
            itemIconUrl = null;
            switchDrawable = null;
            rootVisibility = 0;
            iconViewVisibility = 0;
            titleVisibility = 0;
            itemRedTip = false;
            itemEnabled = false;
            noAuthority = false;
            redTipTextVisibility = 0;
            redTipTextPadding = 0.0F;
            itemHighlight = false;
            itemDisabled = false;
            progressBarVisibility = 0;
        }

        // Worked example: only enabled changed (0x20) and it is now true. 0x508 was zero, so
        // highlight was not read above, and this re-read gives redTipVisible the current highlight
        // value.
        if ((mDirtyFlags & 0x1000000000L) != 0) {
            if (settings != null) {
                // read item.highlight
                highlightField = settings.highlight;
            }
            updateRegistration(3, highlightField);
            if (highlightField != null) {
                itemHighlight = highlightField.get();
            }
            if ((mDirtyFlags & 0x508L) != 0) {
                if (itemHighlight) {
                    mDirtyFlags |= 0x4000000L;
                } else {
                    mDirtyFlags |= 0x2000000L;
                }
            }
        }

        boolean itemShowArrow;
        Drawable arrowDrawable;
        // Either bit means the item is enabled. A disabled item never reads showArrow, so its
        // arrow stays null and the row is not clickable.
        if ((mDirtyFlags & 0x400800L) != 0) {
            ObservableBoolean showArrowField;
            if (settings != null) {
                // read item.showArrow
                showArrowField = settings.showArrow;
            } else {
                showArrowField = null;
            }
            updateRegistration(4, showArrowField);
            if (showArrowField != null) {
                itemShowArrow = showArrowField.get();
            } else {
                itemShowArrow = false;
            }
            if ((mDirtyFlags & 0x800L) != 0) {
                if (itemShowArrow) {
                    mDirtyFlags |= 0x4000000000L;
                } else {
                    mDirtyFlags |= 0x2000000000L;
                }
            }
            // For example, an enabled item with showArrow false leaves icon without a drawable and
            // the row unclickable.
            if ((mDirtyFlags & 0x800L) != 0 && itemShowArrow) {
                arrowDrawable = getDrawableFromResource(icon, DeviceModuleResources.DrawableRes2.common_icon_nextarrow);
            } else {
                arrowDrawable = null;
            }
        } else {
            arrowDrawable = null;
            itemShowArrow = false;
        }

        // This bit is set only when redTip is true, so isSwitchVisible() is consulted only then;
        // otherwise the visibility is replaced by GONE below.
        long switchFlags = mDirtyFlags & 0x10000000L;
        int switchViewVisibility;
        if (switchFlags != 0) {
            boolean switchVisible;
            if (settings != null) {
                switchVisible = settings.isSwitchVisible();
            } else {
                switchVisible = false;
            }
            if (switchFlags != 0) {
                mDirtyFlags = switchVisible ? mDirtyFlags | 0x40000L : mDirtyFlags | 0x20000L;
            }
            switchViewVisibility = switchVisible ? View.VISIBLE : View.GONE;
        } else {
            switchViewVisibility = 0;
        }

        String itemHint;
        // Bit 0x80000000 means noAuthority is false. With no authority, the hint observable is
        // neither read nor re-registered.
        if ((mDirtyFlags & 0x80000000L) != 0) {
            ObservableField<String> hintField;
            if (settings != null) {
                // read item.hint
                hintField = settings.hint;
            } else {
                hintField = null;
            }
            updateRegistration(6, hintField);
            if (hintField != null) {
                // read item.hint.get()
                itemHint = hintField.get();
            } else {
                itemHint = null;
            }
        } else {
            itemHint = null;
        }

        // A disabled row loses both the arrow and clickability, whatever showArrow says.
        long arrowClickFlags = mDirtyFlags & 0x530L;
        if (arrowClickFlags != 0) {
            if (itemDisabled) {
                arrowDrawable = null;
            }
            if (!itemEnabled) {
                itemShowArrow = false;
            }
        } else {
            arrowDrawable = null;
            itemShowArrow = false;
        }

        long visibilityFlags = mDirtyFlags & 0x580L;
        if (visibilityFlags != 0) {
            // With redTip false the switch is hidden even if isSwitchVisible() is true.
            if (!itemRedTip) {
                switchViewVisibility = View.GONE;
            }
        } else {
            switchViewVisibility = 0;
        }

        // When hintFlags is zero the text computed here is unused, because the setText below is
        // skipped.
        long hintFlags = mDirtyFlags & 0x540L;
        // without authority a fixed text replaces the hint
        String redTipTextValue = hintFlags != 0
                ? (noAuthority ? redTipText.getResources().getString(DeviceModuleResources.ResStrings.common_no_authority) : itemHint)
                : defaultHint;
        // The red-tip dot shows only when the item is both enabled and highlighted; for example,
        // enabled true with highlight false gives false.
        long redTipVisibleFlags = mDirtyFlags & 0x528L;
        boolean redTipVisible = redTipVisibleFlags != 0 ? (itemEnabled ? itemHighlight : false) : false;

        // Each write is guarded by the mask its inputs were computed under, so views whose inputs
        // did not change are not touched.
        if ((mDirtyFlags & 0x500L) != 0) {
            TextViewBindingAdapter.setText(this.title, itemTitle);
            this.title.setVisibility(titleVisibility);
            this.rootLayout.setVisibility(rootVisibility);
            this.iconView.setVisibility(iconViewVisibility);
            this.switchView.setOnClickListener(switchClickHandler);
        }
        if ((mDirtyFlags & 0x502L) != 0) {
            TextViewBindingAdapter.setText(this.summary, itemSummary);
        }
        if (arrowClickFlags != 0) {
            // setOnClick takes the listener and a clickable flag. The flag is itemShowArrow, which
            // was already forced false for disabled items.
            ViewBindingAdapter.setOnClick(this.switchRow, itemClickHandler, itemShowArrow);
            ImageViewBindingAdapter.setImageDrawable(this.icon, arrowDrawable);
        }
        if (hintFlags != 0) {
            TextViewBindingAdapter.setText(this.redTipText, redTipTextValue);
        }
        // 0x520 means enabled, item or all changed.
        if ((mDirtyFlags & 0x520L) != 0) {
            this.redTipText.setEnabled(itemEnabled);
            this.switchView.setEnabled(itemEnabled);
        }
        if ((mDirtyFlags & 0x508L) != 0) {
            ViewBindingAdapter.setPaddingRight(this.redTipText, redTipTextPadding);
        }
        if (visibilityFlags != 0) {
            this.redTipText.setVisibility(redTipTextVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            this.switchView.setVisibility(switchViewVisibility);
        }
        if (redTipVisibleFlags != 0) {
            this.redTipText.setRedTipVisible(redTipVisible);
        }
        if ((mDirtyFlags & 0x504L) != 0) {
            // The URL is null when settings or its iconUrl value is null; what happens then is up
            // to BasePresenter.loadImage.
            BasePresenter.loadImage(this.iconView, itemIconUrl);
        }
        if ((mDirtyFlags & 0x501L) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.switchView, switchDrawable);
        }
    }
    /**
     * Forwards switch clicks to the current presenter's onViewClicked.
     */
    public static class SwitchClickListener implements android.view.View.OnClickListener{
        private com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter value;
        public SwitchClickListener setItem(com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter value) {
            this.value = value;
            // Returns null for a null presenter, so no listener is installed for it.
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onViewClicked(arg0);
        }
    }
    /**
     * Forwards row clicks to the current presenter's startSettingActivity.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter value;
        public ItemClickListener setItem(com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.startSettingActivity(arg0);
        }
    }
}
