// Part of the stand-in for the app's server (see CommunityServer): a club that users build and join.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** 一个社团：建的人是社长，成员按用户 id 记着职位 */
class Club {

	// 职位（sys_job_id）：社员、社长、管理员
	static final int MEMBER = 0;
	static final int LEADER = 1;
	static final int MANAGER = 2;

	int id;
	String name;
	String type;
	String con;
	String icon = "";
	int schoolId;
	long addTime;
	// 还能发的消息次数（发公告、发起活动时勾了"发消息"就用掉一次），建社团时按 data.json 的 clubs.msgCount
	int msgCount;
	// 用户 id -> 职位，按加入的先后
	final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
	// 等审核的入社申请：用户 id -> 申请的话
	final Map<Integer, String> applies = new LinkedHashMap<Integer, String>();
	// 签到：用户 id -> 最后一次签到的时间（秒），一天只能签一次
	final Map<Integer, Long> signs = new LinkedHashMap<Integer, Long>();
	// 活跃度：社员签到的总次数
	int liveness;

	/** 这个用户在社团里的职位，不是成员为 null */
	Integer job(int userId) {
		return members.get(userId);
	}

	/** 社长或管理员 */
	boolean isManager(int userId) {
		Integer job = members.get(userId);
		return job != null && (job == LEADER || job == MANAGER);
	}

	// 社团发起的活动，先发起的在前（ActivityActions 发起和删除时改）
	final java.util.List<ActivityActions.Activity> activities = new java.util.ArrayList<ActivityActions.Activity>();
}
