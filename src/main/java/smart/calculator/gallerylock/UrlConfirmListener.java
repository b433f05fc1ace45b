/*
 * Validates the URL typed into the face-down website dialog. When it passes, the URL and
 * selectedPos 2 are saved through the parent SettingActivity's fields and editor; otherwise the
 * dialog stays open.
 */
package smart.calculator.gallerylock;

import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.photo.vault.hide.app.hide.video.R;

//Custom Listener for checking for correct URL
final class UrlConfirmListener implements View.OnClickListener{
	final SettingActivity parent;
	final EditText urlInput;
	final DialogInterface dialog;
	
	UrlConfirmListener(SettingActivity parent, EditText urlInput, DialogInterface dialog){
		this.parent = parent;
		this.urlInput = urlInput;
		this.dialog = dialog;
	}
	
    @Override
	public final void onClick(View view) {
                String myurl = urlInput.getEditableText().toString();
                if(Patterns.WEB_URL.matcher(myurl).matches()){
					if (!(myurl.startsWith("https://") || myurl.startsWith("http://"))) {
						myurl="http://"+myurl;
					}
					parent.websiteUrl=myurl;
                    dialog.dismiss();
					parent.selectedPos=2;
					parent.editor.putString("URL_Name",parent.websiteUrl);
					parent.editor.putInt("selectedPos",parent.selectedPos);
					parent.editor.commit();
					parent.faceDownActionText.setText(parent.getResources().getString(R.string.action_website) + myurl);
				}
				else{
					// The dialog is not dismissed here, so the user can try again.
					Toast.makeText(parent.getApplicationContext(),"INVALID URL",Toast.LENGTH_SHORT).show();
					parent.selectionMade=false;
					parent.lastPosition=2;
					
				}
				parent.selectionType=2;
            }
}
