package hec.security;

/**
 * UserGroupList.
 */
public class UserGroupList {
}
