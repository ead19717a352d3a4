/*
 * Builds and draws a flattened tree of groups and cameras for a list view, with NVR entries that
 * can be logged into. The rows live in the static groupCam list on the application class, not in
 * this adapter, so getCount, getItem and getView all read that shared list, while resetGroup,
 * resetCamList, openGroup and openGroup2 append to it. resetGroup is the entry point: it creates a
 * root row, nests top-level groups and cameras under it, then recurses once per NVR in the
 * supplied list, tagging that NVR's cameras with its platform ID. setNVR or resetGroup must supply
 * localNvrlist before rows can show NVR icons or a login button.
 */
package com.fenvoVel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoVel.data.struct.LoginNvrElement;
import com.fenvoVel.util.Tools;
import com.powertech.ccgn.R;
import com.pelnerio.MobileClientLib.CameraInfo;
import com.pelnerio.MobileClientLib.GroupInfo;
import com.pelnerio.viewerNew.data.ErrorMessage;
import com.pelnerio.viewerNew.data.FenvoVelApplication;
import com.pelnerio.viewerNew.data.GroupCamObject;
import com.pelnerio.viewerNew.data.NvrCamlistTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraListAdapter extends BaseAdapter {
	/**
	 * When true, group rows whose name matches a local NVR may show the login button; set from the
	 * constructor's third argument.
	 */
	public boolean flag = true;
	private Context mContext = null;
	
	private LayoutInflater mInflater = null;
	private FenvoVelApplication app = null;
	/**
	 * Selection captured once in the constructor; a camera row is checked when both its name and
	 * its platform ID match this object.
	 */
	private GroupCamObject selectCamera = null;
	/**
	 * NVR entries matched against group rows by name; it stays null until setNVR or resetGroup
	 * gets a non-null list, and until then every NVR branch in getView is skipped.
	 */
	private ArrayList<LoginNvrElement> localNvrlist = null;
	/**
	 * Set by the login click handler to the NVR whose name matches the tapped row, then handed to
	 * NvrCamlistTask when credentials are submitted.
	 */
	private LoginNvrElement Loginnvr = null;
	
	/**
	 * Platform ID stamped on each camera row being built: 0 for the top-level list, an NVR's
	 * dwNvrID while that NVR's subtree is built, then back to 0.
	 */
	private int nPlatformID=0;
	int  i = 0;
	/**
	 * Wrappers for the groups and cameras of the level being built; openGroup and emptyGroup
	 * search only these, so parent IDs are resolved within one NVR's items.
	 */
	private ArrayList<GroupCamObject> gros = new ArrayList<GroupCamObject>();
	private ArrayList<GroupCamObject> cams = new ArrayList<GroupCamObject>();
	  
	private ArrayList<GroupInfo> camGroup = new ArrayList<GroupInfo>();
	private ArrayList<CameraInfo> camList = new ArrayList<CameraInfo>();
	/**
	 * Root row of the level being built; every top-level group and camera becomes its child, and
	 * each recursive resetGroup call replaces it with a new root.
	 */
	private GroupCamObject Ecp = null;
	public static enum OpenType{ROOT,Second,SUB};
	public OpenType openType = OpenType.ROOT;
	@Override
	public int getCount() {
		// The count comes from the shared static list, not from camList or cams.
		return FenvoVelApplication.groupCam.size();
	}
 
	@Override
	public Object getItem(int position) {
		return FenvoVelApplication.groupCam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public CameraListAdapter(Context context, CameraInfo.CameraType type, boolean flag2) {
		this.mContext = context;
		this.mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		app = (FenvoVelApplication) mContext.getApplicationContext();
		selectCamera = app.getSelectCamera();
		flag = flag2;
	}

	private static class ViewHolder {
		private ImageView cameraTag;
		private ImageView cameraTag1;
		private ImageView wifi;
		private TextView cameraName;
		private RadioButton cameraStatus;
		private Button login;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is reused through the view tag, but its views are still looked up again on
		// every call below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cameralist_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cameraTag1 = (ImageView)convertView
				.findViewById(R.id.cameraTag1);
		holder.wifi = (ImageView)convertView
				.findViewById(R.id.wifiTag);
		
		holder.cameraTag = (ImageView)convertView
				.findViewById(R.id.cameraTag);
		holder.cameraName = (TextView)convertView
				.findViewById(R.id.cameraName);
		holder.cameraStatus = (RadioButton)convertView
				.findViewById(R.id.cameraStatus);
		holder.login = (Button)convertView
				.findViewById(R.id.button);

		final GroupCamObject obj = FenvoVelApplication.groupCam.get(position);
		//默认隐藏登陆按钮
		holder.login.setVisibility(View.GONE);
		// Every optional decoration is reset first, because a recycled view keeps whatever the
		// previous row set.
		holder.wifi.setImageResource(R.drawable.no_wifi);
		holder.cameraTag1.setVisibility(View.GONE);
		if (obj.group != null) {
			holder.cameraStatus.setVisibility(View.GONE);
			holder.cameraName.setText(obj.group.GroupName);
			//本地nvr显示登陆按钮，已登陆的nvr显示切换账号
			if(flag&&localNvrlist!=null&&FenvoVelApplication.Type_local==CameraInfo.CameraType.LOCAL){
				// Matching is by name only; the button shows if any local NVR has this group's
				// name.
				for (LoginNvrElement xx : localNvrlist) {
					if(obj.group.GroupName.equals(xx.nvr.NvrName)){
						holder.login.setVisibility(View.VISIBLE);
					}
				}
				holder.login.setText("Login");
				// The label becomes the switch-account string when the name appears in
				// app.readyLoginNvr, and otherwise stays Login.
				for (int i = 0; i < app.readyLoginNvr.size(); i++) {
					if(obj.group.GroupName.equals(app.readyLoginNvr.get(i))){
						holder.login.setText(mContext.getString(R.string.switchaccount));
					}
				}
				holder.login.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						// The last NVR with a matching name wins; if none match, Loginnvr keeps
						// its previous value.
						for (LoginNvrElement xx : localNvrlist) {
							if(xx.nvr.NvrName.equals(obj.group.GroupName)){
								Loginnvr = xx;
							}
						}
						
						ViewHolder holder = new ViewHolder();
						holder.login = (Button)v
								.findViewById(R.id.button);
						
								//弹出nvr登陆框
								View diaView = View.inflate(mContext, R.layout.localnvr_login,null);
								final Dialog dialog = new Dialog(mContext, R.style.dialog2);
								dialog.setContentView(diaView);
								dialog.show();
								TextView button1 = (TextView) diaView
										.findViewById(R.id.login);
								TextView button11 = (TextView) diaView
										.findViewById(R.id.cancel);
								final EditText text1 = (EditText) diaView
										.findViewById(R.id.text1);
								final EditText text2 = (EditText) diaView
										.findViewById(R.id.text2);
								button1.setOnClickListener(new View.OnClickListener() {
	
									public void onClick(View arg0) {
										String username = text1.getText().toString();
										String password = text2.getText().toString();
										// Both fields must be non-empty; otherwise a toast appears
										// and the dialog stays open.
										if (username.equals("") || password.equals("")) {
											Toast.makeText(
													mContext,
													mContext.getString(R.string.NO_EMPTY), Toast.LENGTH_LONG).show();
										} else {
											// The task gets this adapter as its last argument, and
											// the dialog closes at once without waiting for the
											// task.
											new NvrCamlistTask(mContext, 1,
													Loginnvr.nvr,username, password, CameraListAdapter.this);
											dialog.dismiss();
										}
									}
								});
								button11.setOnClickListener(new View.OnClickListener() {
	
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					}
				});
			}
				
				// For a collapsed group, position 0 is treated as the root and gets the server
				// icon with a closed arrow; any other group gets a closed folder.
				if (!obj.isExpanded()) {
					if(position==0){
						holder.cameraTag1.setVisibility(View.VISIBLE);
						holder.cameraTag1.setImageResource(R.drawable.section_closed);
						holder.cameraTag.setImageResource(R.drawable.server);
					}else{
						holder.cameraTag.setImageResource(R.drawable.folderclose);
					}
					if(localNvrlist!=null){
						for (LoginNvrElement xx : localNvrlist) {
							if(obj.group!=null&&obj.group.GroupName.equals(xx.nvr.NvrName)){
								holder.cameraTag1.setVisibility(View.VISIBLE);
								holder.cameraTag1.setImageResource(R.drawable.section_closed);
								// For a group named like an NVR, the arrow always shows, and when
								// dwSequence is 0 the icon becomes the online or offline NVR
								// image.
								if(!xx.nvr.IsOnline){
									if (obj.group.dwSequence == 0) {
										holder.cameraTag.setImageResource(R.drawable.nonvr);
									}
								}else{
									if (obj.group.dwSequence == 0) {
										holder.cameraTag.setImageResource(R.drawable.nvr);
									}
								}
							}
						}
					}
				}

				// Same choices as the collapsed case, using the opened icons.
				if (obj.isExpanded()) {
					if(position==0){
						holder.cameraTag1.setVisibility(View.VISIBLE);
						holder.cameraTag1.setImageResource(R.drawable.section_opened);
						holder.cameraTag.setImageResource(R.drawable.server);
					}else{
						holder.cameraTag.setImageResource(R.drawable.folderopen);
					}
					if(localNvrlist!=null){
						for (LoginNvrElement xx : localNvrlist) {
							if(obj.group!=null&&obj.group.GroupName.equals(xx.nvr.NvrName)){
								holder.cameraTag1.setVisibility(View.VISIBLE);
								holder.cameraTag1.setImageResource(R.drawable.section_opened);
								if(!xx.nvr.IsOnline){
									if (obj.group.dwSequence == 0) {
										holder.cameraTag.setImageResource(R.drawable.nonvr);
									}
								}else{
									if (obj.group.dwSequence == 0) {
										holder.cameraTag.setImageResource(R.drawable.nvr);
									}
								}
							}
						}
					}
				}
			} else {
				// Camera row: the icon follows IsOnline, and the radio button marks the selected
				// camera.
				holder.cameraName.setText(obj.camera.CameraName);
				holder.cameraStatus.setVisibility(View.VISIBLE);
				if (obj.camera.IsOnline) {
					holder.cameraTag.setImageResource(R.drawable.online);
				} else {
					holder.cameraTag.setImageResource(R.drawable.offline);
				}
				// The wifi icon appears only in local mode and only when
				// ErrorMessage.supportWifi(21, camera) is true.
				if(ErrorMessage.supportWifi(21, obj.camera)&&FenvoVelApplication.Type_local==CameraInfo.CameraType.LOCAL){
					holder.wifi.setImageResource(R.drawable.wifi05);
				}

				// When selectCamera is null the radio state stays as the recycled view left it. If
				// two NVRs each have a camera named Door, the platform ID check keeps only the
				// selected platform's Door checked.
				if (selectCamera != null) {
					if (obj.camera.CameraName.equals(selectCamera.camera.CameraName)
							&& obj.nPlatformID == selectCamera.nPlatformID) {
						holder.cameraStatus.setChecked(true);
					} else {
						holder.cameraStatus.setChecked(false);
					}
				}
			}
			// Indentation is 25 pixels per tree level; for example, level 2 gives a left padding
			// of 50.
			holder.cameraTag.setPadding(
					FenvoVelApplication.groupCam.get(position).getLevel() * 25,
					0, 0, 0);

			return convertView;
		}
		public ArrayList<CameraInfo> getListItems() {
			// Returns a new list, so callers cannot change camList through it.
			return new ArrayList<CameraInfo>(camList);
		}
		
		/**
		 * Used for a level with no groups. It sorts items by name in place, wraps each with the
		 * current nPlatformID, makes it a child of Ecp and appends all of them to the shared list.
		 * An empty list changes nothing. Ecp must already be set, which resetGroup does when it is
		 * given a group.
		 */
		public void resetCamList(ArrayList<CameraInfo> items){
			if (!items.isEmpty()) {
				camList.clear();
				camGroup.clear();
				cams.clear();
				sortCamera(items);
				for(CameraInfo xx : items){
					GroupCamObject xxx = new GroupCamObject(xx, nPlatformID);
					cams.add(xxx);
					Ecp.addChild(xxx);
				}
    			FenvoVelApplication.groupCam.addAll(cams);
    			notifyDataSetChanged();
    		}
		}
		
		/**
		 * A null list is ignored and the previous NVR list is kept.
		 */
		public void setNVR(ArrayList<LoginNvrElement> nvrlist){
			if (nvrlist!=null) {
				localNvrlist = nvrlist;
			}
		}
		/**
		 * Nothing here clears groupCam, so each call appends after the rows already present. Row
		 * order is: root, each top-level group followed depth-first by its contents, root-level
		 * cameras, then each NVR's root and subtree. Recursive calls pass null for nvrlist, so
		 * they recurse only one level and localNvrlist keeps the outer list.
		 */
		public void resetGroup(GroupInfo group, ArrayList<LoginNvrElement> nvrlist, ArrayList<GroupInfo> groups, ArrayList<CameraInfo> items) {
			
			i = 0;
			camGroup.clear();
			camList.clear();
			if (nvrlist!=null) {
				localNvrlist = nvrlist;
			}
			if(group!=null){//第0个group
				Ecp = new GroupCamObject(group);
				FenvoVelApplication.groupCam.add(Ecp);
				notifyDataSetChanged();
			}
				// Flat level: cameras only, followed by the NVR subtrees.
				if (groups.isEmpty()) {
					resetCamList(items);
					if (nvrlist!=null&&!nvrlist.isEmpty()) {
						for (LoginNvrElement xx : nvrlist) {
							if(xx.nvr.IsOnline){
								this.nPlatformID = xx.nvr.dwNvrID;
								this.resetGroup(new GroupInfo(xx.nvr.NvrName), null, xx.groupList1, xx.cameraList1);
							}else{
								// An offline NVR still gets a root row, but with empty lists, so
								// it shows as a childless group.
								this.resetGroup(new GroupInfo(xx.nvr.NvrName), null, new ArrayList<GroupInfo>(), new ArrayList<CameraInfo>());
							}
						}
						// Restored so that cameras built by later top-level calls are tagged with
						// platform 0.
						this.nPlatformID = 0;
					}
				}else{
					gros.clear();
					cams.clear();
					sortGroup(groups);
					sortCamera(items);
					for (GroupInfo xx : groups) {
						gros.add(new GroupCamObject(xx));
					}
					for(CameraInfo xx : items){
						cams.add(new GroupCamObject(xx, nPlatformID));
					}

					camGroup.clear();
					camList.clear();
					for (GroupCamObject sub : gros) {
						// Only parentless groups that have a camera somewhere below them are
						// attached; openGroup then appends each one with its contents.
						if (sub.group.dwParentID == 0&&
								!this.emptyGroup(sub)) {
							
							this.Ecp.addChild(sub);
							openGroup(sub);
						}
					}
					for (GroupCamObject sub : cams) {
						// Cameras with parent 0 sit directly under the root, after all the groups.
						if (sub.camera.dwParentID==0) {
							this.Ecp.addChild(sub);
							FenvoVelApplication.groupCam.add(sub);
						}
						notifyDataSetChanged();
					}
					if (nvrlist!=null&&!nvrlist.isEmpty()) {
						for (LoginNvrElement xx : nvrlist) {
							if(xx.nvr.IsOnline){
								this.nPlatformID = xx.nvr.dwNvrID;
								this.resetGroup(new GroupInfo(xx.nvr.NvrName), null, xx.groupList1, xx.cameraList1);
							}else{
								this.resetGroup(new GroupInfo(xx.nvr.NvrName), null, new ArrayList<GroupInfo>(), new ArrayList<CameraInfo>());
							}
						}
						this.nPlatformID = 0;
					}
					notifyDataSetChanged();
				}
			}
		
		//将组展开
		public void openGroup(GroupCamObject groups) {
			// Appends the group, then each non-empty subgroup recursively, then the group's own
			// cameras. Example: group 5 holding subgroup 7 (with camera A) and camera B gives rows
			// 5, 7, A, B.
			if (!this.emptyGroup(groups)) {
					FenvoVelApplication.groupCam.add(groups);
			}  
			for (GroupCamObject sub : gros) {
				if (groups.group.dwGroupID == sub.group.dwParentID&&!emptyGroup(sub)) {
						groups.addChild(sub);
						this.openGroup(sub);
				}
			}
			for (GroupCamObject cam : cams) {
				if (groups.group.dwGroupID == cam.camera.dwParentID) {
					FenvoVelApplication.groupCam.add(cam);
					groups.addChild(cam);
				}
			}
         notifyDataSetChanged();
}
		
		/**
		 * Inserts a group's contents after position, sorting cameras and subgroups with Tools
		 * first. Every camera is inserted at the same index, position+2, so the last camera in
		 * sorted order ends up first, directly after the group.
		 */
		public void openGroup2(int position, GroupCamObject groups) {
			//按顺序一次展开cameraobject
			ArrayList<GroupCamObject> gro=new ArrayList<GroupCamObject>();
			ArrayList<GroupCamObject> cam=new ArrayList<GroupCamObject>();
			for (GroupCamObject yy : groups.getChildList()) {
				if(yy.group!= null){
					gro.add(yy);
				}else{
					cam.add(yy);
				}
			}
			Tools.sortCamera(cam);
			Tools.sortGroup(gro);
			
			// Nothing is inserted when isMhasChild is false.
			if(groups.isMhasChild()){
				FenvoVelApplication.groupCam.add(position+1, groups);
				if (!groups.isExpanded()) {
				notifyDataSetChanged();
				}
				for (GroupCamObject xx : cam) {
					FenvoVelApplication.groupCam.add(position+2, xx);
				}
				for (GroupCamObject xx : gro) {
					if (xx.isMhasChild()) {
						openGroup2(position+1,xx);
					}
				}
			}
			notifyDataSetChanged();
		}

		//组下或任一子组下有摄像机时不为空
		private boolean emptyGroup(GroupCamObject groups) {
			// A group counts as non-empty when a camera names it as parent or when any of its
			// subgroups in gros is non-empty, checked recursively.
			for (GroupCamObject cam : cams) {
				if (groups.group.dwGroupID == cam.camera.dwParentID) {
					return false;
				}
			}
			for (GroupCamObject subGroup : gros) {
				if (groups.group.dwGroupID == subGroup.group.dwParentID && !emptyGroup(subGroup)) {
					return false;
				}
			}
			return true;
		}
		
		private void sortCamera(ArrayList<CameraInfo> xx){
			// Sorts in place by CameraName in ascending order; String.compareTo is case-sensitive.
			Collections.sort(xx, new Comparator<CameraInfo>(){
				public int compare(CameraInfo lhs, CameraInfo rhs) {
					// 按照名字进行从小到大排序
					return lhs.CameraName.compareTo(rhs.CameraName);
				}
				});
		}
		
		private void sortGroup(ArrayList<GroupInfo> xx){
			Collections.sort(xx, new Comparator<GroupInfo>(){

				// The parameters are named rhs, lhs in that order, so the sort is ascending by
				// dwSequence and then by GroupName. String.valueOf turns a null name into the text
				// "null" instead of throwing.
				public int compare(GroupInfo rhs, GroupInfo lhs) {
					if ( lhs.dwSequence != rhs.dwSequence) {
						return Integer.valueOf(rhs.dwSequence).compareTo(Integer.valueOf(lhs.dwSequence));
					}else {
						return String.valueOf(rhs.GroupName).compareTo(String.valueOf(lhs.GroupName));
					}
				}
			});
		}
	}
