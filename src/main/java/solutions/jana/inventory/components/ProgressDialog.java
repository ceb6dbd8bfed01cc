package solutions.jana.inventory.components;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import java.util.Date;

/**
 * A progress dialog that records when it was created and locks its owner activity's screen
 * orientation while shown, restoring the earlier orientation on dismiss.
 */
public class ProgressDialog extends android.app.ProgressDialog
{
  private Date timeCreated;
  private Integer previousOrientation;

  public Date getTimeCreated()
  {
    return timeCreated;
  }

  public ProgressDialog(Activity context)
  {
    super(context);
    setOwnerActivity(context);
    timeCreated = new Date();
  }

  public ProgressDialog(Activity context, int theme)
  {
    super(context, theme);
    setOwnerActivity(context);
    timeCreated = new Date();
  }

  @Override
  public void show()
  {
    // change the screen orientation to SCREEN_ORIENTATION_LOCKED before showing the progressdialog.
    if (previousOrientation == null)
      previousOrientation = getOwnerActivity().getRequestedOrientation();
    getOwnerActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    super.show();
  }

  @Override
  public void dismiss()
  {
      super.dismiss();
      // The saved orientation is cleared after restoring, so the next show saves the then-current
      // value; repeated shows before a dismiss keep the first saved value.
      if (previousOrientation != null)
      {
        getOwnerActivity().setRequestedOrientation(previousOrientation);
        previousOrientation = null;
      }
  }
}
