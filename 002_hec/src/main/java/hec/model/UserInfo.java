package hec.model;

import hec.callback.services.ServerCallbackService;
import hec.lang.NamedType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* @exclude
* @dm.donotinstrument
* !used for internal computations
*/
public class UserInfo extends NamedType{

  public static final String ID_SEPARATOR = "-";
  /**
   * There is one entry per client login, so the same user name may appear under several ids.
   */
  Vector<UserLoginInfo> _users = new Vector();
  /**
   * A per-instance counter that grows with every addUser; it is transient, so it is not
   * serialized.
   */
  transient int cnt = 0;
  transient String[] _userList;
  private String _hostId = "";
  
  public UserInfo(String hostId){
      // A null hostId keeps the empty default, giving ids such as "bob-$1".
      if (hostId != null) _hostId = hostId;
  }

  public String addUser(String userName, String app){
          cnt++;
          // For example, user "bob" on host "h1" with cnt 3 gets "bob-h1$3".
          String userId = new String(userName + "-" +_hostId + "$" + cnt );
          for (int i = 0; i < _users.size(); i++){
                  if (_users.elementAt(i).getUserId().equals(userId)){
                          cnt++;
                          // On a clash the id is rebuilt without the host, for example "bob-4".
                          // Setting i to -1 restarts the scan at 0, so the new id is checked
                          // against every entry.
                          userId = new String(userName + "-" + cnt);
                          i = -1;
                  }
          }
          UserLoginInfo u = new UserLoginInfo(userName,userId);
          u.setLoginTime();
          u.setLastCheckInTime();
          u.setApplication(app);
          _users.addElement(u);
          return userId;
  }

  /**
   * removes the user with the passed user Id
   * @param userId
   * @return
   */
  public boolean removeUser(String userId){
          for (int i = 0; i < _users.size(); i++){
              UserLoginInfo elementAt = _users.elementAt(i);
              if (elementAt.getUserId().equals(userId)){
                  // The client is asked to shut down before its entry is dropped. Only the first
                  // entry with the id is removed.
                  ServerCallbackService serverCallbackService = elementAt.getServerCallbackService();
                  if (serverCallbackService != null){
                     // try nicely to shutdown the client
                      serverCallbackService.shutdown();
                  }
                  _users.removeElementAt(i);
                  return true;
              }
          }
          return false;
  }

  public String findUserName(String userId){
          for (int i = 0; i < _users.size(); i++){
              UserLoginInfo elementAt = _users.elementAt(i);
              if (elementAt.getUserId().equals(userId)){
                  return elementAt.getUserName();
              }
          }
          return null;
  }

  /**
   * there can be more than one client that logs on with the same user
   * So we have to accomadate a list of userIds
   * @param userName
   * @return all the client ids that apply to the user name
   */
  public String[] findUserIds(String userName){
      Vector v = new Vector();
      for(int i=0; i< _users.size(); i++){
          UserLoginInfo uli = _users.get(i);
          if(uli.getUserName().equals(userName)){
              v.add(uli.getUserId());
          }
      }
      String[] userIds = new String[v.size()];
      v.copyInto(userIds);
      return userIds;
  }

  /**
   * Pings each user's callback. Users without a callback, or whose
   * callback cannot be reached after a second try, are removed.
   *
   * ie. people crashing or leaving without signing out, have their userinfo
   * entries removed since their client is no longer there.
   */
  public void pingUsers(){
     UserLoginInfo uli = null;
     // Walking backwards means a removal does not shift entries that have not been visited yet.
     for (int i = _users.size()-1; i >= 0; i--){
      try{
        // If the list shrinks between the size check and get, the missing entry is skipped.
        uli = _users.get(i);
      }catch(Exception e){
        continue;
      }
      ServerCallbackService callback = uli.getServerCallbackService();
      uli.getUserId();

      if (callback == null){
          // our client doesn't accept callbacks any more in this new world of rmi .. so remove him if there is no ping
        _users.remove(uli);
      }else{
           boolean ping = pingUser( callback);
           if (!ping){
             // try 2nd time
             try{ Thread.sleep(4); }catch(Exception e){}
             ping = pingUser(callback);
             if(!ping){
               // remove it
               _users.remove(uli);
             }
           }
      }
     }
  }

  public boolean pingUser(ServerCallbackService serverCallbackService){
          try{
              // Future.get waits with no timeout. Any exception, including a null callback, counts
              // as unreachable.
              Future<Boolean> ping = serverCallbackService.ping();
              ping.get();
              return true;
          }catch(Exception e){
            System.out.println("User at url " + serverCallbackService + " not there");
            return false;
          }
  }

  /**
   * Unlike the other setters, this one updates every entry with the id instead of stopping at the
   * first.
   */
  public boolean setCallbackForUser(String userId, ServerCallbackService callback){
      boolean tf = false;
      for (int i = 0; i < _users.size(); i++){
          UserLoginInfo info = _users.get(i);
          if (info.getUserId().equals(userId)){
              info.setServerCallbackService(callback);
               tf = true;
          }
      }
      if (!tf) {
          Logger logger = Logger.getLogger(UserInfo.class.getName());
          logger.log(Level.FINE, "Unable to find user for id: " + userId);
      }
    return tf;
  }

  /**
   * The url no longer serves much purpose.  You should start using the ServerCallBackService when
   * these are successful again.
   *
   * @param userId
   * @param url
   * @return
   */
  @Deprecated
  public boolean setUrlForUser(String userId, String url){
          for (int i = 0; i < _users.size(); i++){
              UserLoginInfo info = _users.elementAt(i);
              if (info.getUserId().equals(userId)){
                  info.setUrl(url);
                  return true;
              }
          }
          return false;
  }

  public boolean setKeyForUser(String userId, long key){
          for (int i = 0; i < _users.size(); i++){
              UserLoginInfo info = _users.elementAt(i);
              if (info.getUserId().equals(userId)){
                  info.setKey(key);
                  return true;
              }
          }
        return false;
  }

  /**
   * Wants to ping the client too see if he is really logged in and
   * or if the user can actually be called back.
   *
   * @param userId
   * @return
   */
  public boolean isLoggedIn(String userId){
      for (int i = 0; i < _users.size(); i++){
          UserLoginInfo info = _users.get(i);
          if (info.getUserId().equals(userId)){
                 ServerCallbackService callback = info.getServerCallbackService();
                 // A null callback makes pingUser return false, so an entry without a callback
                 // reports as not logged in.
                 boolean ping = pingUser(callback);
                 return ping;
          }
      }
      return false;
  }


  /**
   * @return the fixed name "UserInfo"
   */
  public String getName(){
           return "UserInfo";
   }

 /**
  * Get the clients that are logged in, but by client id to come into the server
  * @return
  */
  public String[] getLoggedInUsers(){
          // A new array is stored in _userList and returned on each call, so it is a snapshot of
          // the current ids.
          _userList = new String[_users.size()];
          for (int i = 0; i < _users.size(); i++){
              _userList[i] = _users.elementAt(i).getUserId();
          }
          return _userList;
  }

  public Vector<UserLoginInfo> getUserList(){
      // This is the live Vector; changes made through it change this registry.
      return _users;
  }

  /**
   * Users callbacks should be passed through the serverCallbackService.  This is the string to callback
   * into the client.
   * @deprecated
   * @return
   */
  @Deprecated
  public String[] getLoggedInURLs(){
          String urlList[];
          urlList = new String[_users.size()];
          for (int i = 0; i < _users.size(); i++){
              urlList[i] = _users.elementAt(i).getUrl();
          }
          return urlList;
  }

  public String getUrlForUser(String userId){
      for (int i = 0; i < _users.size(); i++){
          UserLoginInfo info = _users.get(i);
          if (info.getUserId().equals(userId)){
                 ServerCallbackService callback = info.getServerCallbackService();
                 // Null is returned if there is no callback or if getUrl throws.
                 if (callback != null){
                     try{
                     return callback.getUrl();
                     } catch(Exception re){
                         System.out.println("getUrlForUser: Error getting URL for " + userId);
                     }
                 }
          }
      }
      return null;
  }

  public ServerCallbackService getCallbackForUser(String userId){
         for (int i = 0; i < _users.size(); i++){
             UserLoginInfo info = _users.get(i);
             if (info.getUserId().equals(userId)){
                 return info.getServerCallbackService();
             }
         }
         return null;
  }

  public int size(){
          return _users.size();
  }

  /**
   * Returns the value of a specified field.
   * @param fld - the Field object representing the field to return.
   * @return Object - the Object returned.
   */
  public Object getFieldObject(Field fld){
      try{
          Object obj = fld.get(this);
          return obj;
      }
      catch (IllegalAccessException e){
          return super.getFieldObject(fld);
      }
  }

  /**
   * Sets the field object of this Object.
   * @param fld - The field to set.
   * @param fobj - The object to set into this field
   */
  public boolean setFieldObject(Field fld, Object fobj){
      try{
          // Unlike TSRecordProxy, an empty string is stored as given.
          fld.set(this, fobj);
          return true;
      }
      catch (IllegalAccessException e){
          return super.setFieldObject(fld, fobj);
      }
      catch (IllegalArgumentException e){
          return super.setFieldObject(fld, fobj);
      }
  }


    public List getClientsForUser(String userName) {
        List clients = new ArrayList();
        for (int i = 0; i < _users.size(); i++){
             UserLoginInfo info = _users.get(i);
             if (info.getUserName().equals(userName))
                 clients.add(info);
        }
        return clients;
    }

    public UserLoginInfo getUserLoginInfo(String userId) {
        UserLoginInfo retval = null;
        for (int i = 0; i < _users.size(); i++){
             UserLoginInfo info = _users.get(i);
             if (info.getUserId().equals(userId)){
                 retval = info;
                 break;
             }
        }
        return retval;
    }
    

}
