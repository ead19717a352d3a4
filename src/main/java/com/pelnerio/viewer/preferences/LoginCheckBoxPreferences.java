/*
 * Keeps a list of users' login checkbox states in the private SharedPreferences file "mypre",
 * under a key given as nvrName. The stored value is one string: entries separated by commas, each
 * holding four slash-separated fields that are Uri-encoded. Because of the encoding, a comma or
 * slash inside a field cannot split it. getSPMembers parses that string into memberBaseInfos.
 * saveSPMember passes the given user through checkUser and writes the whole list back under the
 * same key. getUser and saveSPMember both work on the list loaded by the last getSPMembers call,
 * so each instance must call getSPMembers first.
 */
package com.pelnerio.viewer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//本地nvr用户列表类
public class LoginCheckBoxPreferences {
    String nvrName = null;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Null until getSPMembers runs. That call always assigns a new list, even when nothing is
     * stored.
     */
    List<LoginChekBox> memberBaseInfos;
    
    public LoginCheckBoxPreferences(Context context, String nvrName) {
        this.context = context;
        this.nvrName = nvrName;
        sharedPreferences = this.context.getSharedPreferences("mypre",Context.MODE_PRIVATE);
    }

    public LoginChekBox getUser(String username) {
    	LoginChekBox user = null;
    	// Linear search by exact, case-sensitive username; the first match wins and null means no
    	// match.
    	if(!memberBaseInfos.isEmpty()){
    	Iterator<LoginChekBox> iterator = memberBaseInfos.iterator();
        while (iterator.hasNext()) {
        	user = iterator.next();
            if (user.username.equals(username)) {
            	return user;
            }
          }
        }
		return null;
    }
    
    //从sharedPreferences中获取列表
    public List<LoginChekBox> getSPMembers() {
        // Each call throws away any unsaved in-memory changes and rebuilds the list from storage.
        memberBaseInfos = new ArrayList<LoginChekBox>();
        String userinfos = sharedPreferences.getString(nvrName, "");
        if (userinfos != "") {
            String[] users = null;
            // For example, "a/x/y/z,b/x/y/z" gives two records, and a value with no comma is read
            // as a single entry.
            if (userinfos.contains(",")) {
                users = userinfos.split(",");
                for (String str : users) {
                    LoginChekBox memberBaseInfo = new LoginChekBox();
                    String[] user = null;
                    // Every entry must have four fields; Uri.decode reverses the Uri.encode
                    // applied in saveSPMember.
                    user = str.split("/");
                    memberBaseInfo.username = Uri.decode(user[0]);
                    memberBaseInfo.remPwd = Uri.decode(user[1]);
                    memberBaseInfo.autoLogin = Uri.decode(user[2]);
                    memberBaseInfo.push = Uri.decode(user[3]);
                    memberBaseInfos.add(memberBaseInfo);
                }
            } else {
                LoginChekBox memberBaseInfo = new LoginChekBox();
                String[] user = null;
                user = userinfos.split("/");
                memberBaseInfo.username = Uri.decode(user[0]);
                memberBaseInfo.remPwd = Uri.decode(user[1]);
                memberBaseInfo.autoLogin = Uri.decode(user[2]);
                memberBaseInfo.push = Uri.decode(user[3]);
                memberBaseInfos.add(memberBaseInfo);
            }
            return memberBaseInfos;
        }else{
        	// Returns null for a missing or empty key, but memberBaseInfos is still an empty list,
        	// so saveSPMember can append to it afterwards.
        	return null;
        }
    }

    //将用户加入列表并把列表保存到sharedPreferences
    public void saveSPMember(String memberName,String rempwd,String autologin,String push) {
    	
       // checkUser moves the saved user to the end of the list, so the most recently saved user is
       // always last.
       checkUser(memberName,rempwd,autologin,push);
       String username = "";
       String password = "";
       String autol = "";
       String pu = "";
       String userinfo ="";
       String userinfos = "";
       for (LoginChekBox memberBaseInfo : memberBaseInfos) {
    	   username = memberBaseInfo.username;
    	   password = memberBaseInfo.remPwd;
    	   autol = memberBaseInfo.autoLogin;
    	   pu = memberBaseInfo.push;
    	   userinfo = Uri.encode(username)+"/"+Uri.encode(password)+"/"+Uri.encode(autol)+"/"+Uri.encode(pu);
           // Only the first entry is written without a leading comma.
           if (userinfos == "") {
               userinfos = userinfo;
           } else {
               userinfos += ","+userinfo;
           }
       }
       SharedPreferences.Editor editor = sharedPreferences.edit();
       // The whole key is overwritten with the rebuilt list; commit writes synchronously.
       editor.putString(nvrName, userinfos);
       editor.commit();
    }

    //如果用户已存在就先从列表中移除，再加到列表末尾
    public void checkUser(String memberName,String pww,String auto,String push) {
        // Only the first record with a matching name is removed. A new record with the given
        // values is then always appended, so saving b into [a, b, c] gives [a, c, b].
        boolean isExit = false;
        int p=-1;
        for (int i = 0; i < memberBaseInfos.size(); i++) {
            String name = memberBaseInfos.get(i).getMemberName();
            if (name.equals(memberName)) {
                isExit = true;
                p=i;
                break;
            }
        }
        if (isExit) {
            memberBaseInfos.remove(p);
        } 
        	LoginChekBox memberBaseInfo = new LoginChekBox();
        	memberBaseInfo.username = memberName;
        	memberBaseInfo.remPwd = pww;
        	memberBaseInfo.autoLogin = auto;
        	memberBaseInfo.push = push;
            memberBaseInfos.add(memberBaseInfo);
        
    }

}
