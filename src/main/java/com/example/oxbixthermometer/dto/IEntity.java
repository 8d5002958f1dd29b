/*
 * Serializable marker interface that only carries shared constants for roles, user status, account
 * kinds, group types, member responses, node types, and task and message states.
 */
package com.example.oxbixthermometer.dto;

import java.io.Serializable;

/**
 * Interfaceation of enties
 */
public interface IEntity extends Serializable {

	static final int ROLE_CUSTOME = 0;
	static final int ROLE_ROOT = 1;
	static final int ROLE_CONSUMER_ADMIN = 2;

	static final int STATUS_USER_OK = 0;
	static final int STATUS_USER_BLOCK = 1;

	static final int ACCOUNT_SYSTEM = 0;
	static final int ACCOUNT_BUSINESS = 1;
	static final int ACCOUNT_PERSONAL = 2;

	/**
	 * GROUP_TYPE_DEFAULT is 0, while the other group types start at 1.
	 */
	static final int GROUP_TYPE_PUBLIC = 1;
	static final int GROUP_TYPE_PRIVATE = 2;
	static final int GROUP_TYPE_PRIVATE_DEFAULT = 3;
	static final int GROUP_TYPE_DEFAULT = 0;

	static final int MEMBER_RESPONSE_WAITING = 0;
	static final int MEMBER_RESPONSE_ACCPETED = 1;
	static final int MEMBER_RESPONSE_REJECTED = 2;
	static final int MEMBER_RESPONSE_BLOCKET = 3;

	/**
	 * Node types are strings, unlike every other constant here.
	 */
	static final String NODE_TYPE_GROUP = "group";
	static final String NODE_TYPE_MEMBER = "member";
	static final int TASK_STATUS_NEW = 0;

	static final int MESSAGE_NEW = 0;
	static final int MESSAGE_SENT = 1;
}
