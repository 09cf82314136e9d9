/*
 * Quartz plugin that captures the scheduler in a static field during initialize. It exposes static
 * addJob and removeJob, which CollaborateSendJob uses to drop its own job, so initialize must run
 * before either is called. On start it loads every QuartzSchedule for 'Document' with status 0,
 * filters out those whose creator is invalid, and registers one CollaborateSendJob per remaining
 * row. Each job is named job_doc_ plus the relaId and uses a cron trigger built by
 * StringUtil.getCronExpression.
 */
package org.britenor.common.components.quartz;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.QuartzScheduleDAO;
import org.britenor.oa.domain.QuartzSchedule;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.spi.SchedulerPlugin;

/**
 * 功能描述： OA定时发送任务管理(通过监控协同调度表实现)
 */

public class OASchedulePlugin implements SchedulerPlugin {

	private static Scheduler scheduler;
	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#initialize(java.lang.String, org.quartz.Scheduler)
	 */
	
	public void initialize(String name, Scheduler scheduler) throws SchedulerException {
		OASchedulePlugin.scheduler = scheduler;
	}

	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#shutdown()
	 */
	
	public void shutdown() {

		
	}

	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#start()
	 */
	
	public void start() {
		
		QuartzScheduleDAO scheduledao = null;
		EmployeeDAO empdao = null;
		try {
			String hql = "from org.britenor.oa.domain.QuartzSchedule where relaObj='Document' and status=0";
			scheduledao = new QuartzScheduleDAO();
			empdao = new EmployeeDAO();
			List<QuartzSchedule> schedulelist = scheduledao.queryByHQL(hql);
			for (QuartzSchedule schedule:schedulelist) {
				Employee emp = empdao.findById(schedule.getCreateEmpId());
				//只加载发送人有效且有互联网登录账号的定时任务
				if (emp != null && emp.getDuty() != null && emp.getDuty().getOaRoleId() != 0 && emp.getUseStatus() == 0 && !ValidateUtil.isNull(emp.getLoginId())) {
					//如果是定时消息已经过期超过了30天则不进行加载
					if (schedule.getScheduleType() == 4) {
						Date now = new Date();
						Date minTime = DateUtils.addDays(now, -30);
						// Times are compared as strings formatted yyyy-MM-dd HH:mm:ss, a
						// fixed-width format whose text order matches time order. A type 4 time 40
						// days in the past is skipped.
						if (schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", minTime))<0) {
							continue;
						}
						//已过期但未超过30天的，推迟到一分钟后执行
						if (schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now))<0) {
							// A type 4 time that passed 5 days ago is moved to one minute from now
							// so that its cron trigger still fires; the new time lives only on
							// this in-memory object, since this method never saves it.
							Date exeTime = DateUtils.addMinutes(now, 1);
							schedule.setTimes(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", exeTime));
						}
					}
					JobDetail job = new JobDetail("job_doc_" + schedule.getRelaId(),
							Scheduler.DEFAULT_GROUP, CollaborateSendJob.class);
					// CollaborateSendJob reads this exact object back out of the job data map
					// under the same key.
					job.getJobDataMap().put("QuartzSchedule",
							schedule);
					CronTrigger trigger = new CronTrigger("trigger_doc_" + schedule.getRelaId(), null, StringUtil.getCronExpression(schedule));
					addJob(job, trigger);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			//释放session资源
			HibernateSessionFactory.closeSession();
		}
		
		
	}
	
	public static void addJob(JobDetail job, Trigger trigger){
		try {
			// A SchedulerException, such as one raised for a job name already in use, is printed
			// and not rethrown.
			scheduler.scheduleJob(job, trigger);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}  
	}
	
	public static void removeJob(String jobName) {
		try {
			// The job is deleted by name with a null group; a failure is printed and not rethrown.
			scheduler.deleteJob(jobName, null);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

}
