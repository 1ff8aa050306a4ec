/*
 * Subclass that inflates R.layout.item_xml_gui_file into the row, binds the image, name, fileSize
 * and outDel fields, and wires click listeners to showFile and outDel. The constructor registers
 * the instance with its own OnViewChangedNotifier. build then calls onFinishInflate, which
 * inflates once and fires that notifier, so onViewChanged runs and fills the fields. Rows should
 * be created through build, because the constructor alone leaves every view field null.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlGuiFileItem_
  extends XmlGuiFileItem
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating twice when onFinishInflate is reached both from build and from the
   * framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public XmlGuiFileItem_(Context context) {
    super(context);
    init_();
  }

  /**
   * Returns the base type, but the instance is already inflated and bound, ready for initView.
   */
  public static XmlGuiFileItem build(Context context) {
    XmlGuiFileItem_ instance = new XmlGuiFileItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_xml_gui_file, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier just long enough to register this instance, then restores the
    // previous one so registration goes only to this view's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup searches this view's inflated tree. An id absent from the layout leaves its
    // field null.
    image = ((ImageView) hasViews.internalFindViewById(R.id.image));
    name = ((TextView) hasViews.internalFindViewById(R.id.name));
    fileSize = ((TextView) hasViews.internalFindViewById(R.id.fileSize));
    outDel = ((LinearLayout) hasViews.internalFindViewById(R.id.outDel));
    // The click target is the view with id showFile, not the row itself. If the layout lacks it,
    // tapping does nothing.
    View _view_showFile = hasViews.internalFindViewById(R.id.showFile);
    if (_view_showFile != null) {
      _view_showFile.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          XmlGuiFileItem_.this.showFile();
        }
      });
    }
    {
      // Reuses the freshly bound outDel field, so the remove handler is attached only if that view
      // exists.
      View view = outDel;
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            XmlGuiFileItem_.this.outDel();
          }
        });
      }
    }
  }

}
