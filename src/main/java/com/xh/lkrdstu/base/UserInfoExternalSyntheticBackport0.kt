/*
 * Empty class with no members, constructors or behaviour.
 */
package com.xh.lkrdstu.base

class UserInfoExternalSyntheticBackport0
