/*
 * Runs as a Quartz plugin that, when the scheduler starts, reloads the active mass-send schedules
 * from the database and registers a job and a cron trigger for each one. The scheduler handed to
 * initialize is kept in a static field, so addJob and removeJob can be called from other classes,
 * such as MassSendJob, once initialize has run.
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
import org.britenor.crm.dao.QuartzScheduleDAO;
import org.britenor.crm.domain.QuartzSchedule;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.spi.SchedulerPlugin;

public class CRMSchedulePlugin implements SchedulerPlugin {
	/**
	 * Static, so the static helpers use whichever scheduler the latest initialize call stored.
	 */
	private static Scheduler scheduler;
	public void initialize(String name, Scheduler scheduler)
			throws SchedulerException {
		this.scheduler=scheduler;
	}

	public void start() {
		try {
			String hql = "from org.britenor.crm.domain.QuartzSchedule where relaObj='MassSend' and status=0";
			QuartzScheduleDAO scheduledao = new QuartzScheduleDAO();
			EmployeeDAO empdao = new EmployeeDAO();
			List<QuartzSchedule> schedulelist = scheduledao.queryByHQL(hql);
			for (QuartzSchedule schedule : schedulelist) {
				Employee emp = empdao.findById(schedule.getCreateEmpId());
				// A schedule is registered only when its creator exists, is active, has a login id
				// and has a duty with a nonzero CRM role.
				if (emp != null && emp.getDuty() != null
						&& emp.getDuty().getCrmRoleId() != 0
						&& emp.getUseStatus() == 0
						&& !ValidateUtil.isNull(emp.getLoginId())) {
					// Type 4 runs a single time: MassSendJob retires it after its first run.
					if(schedule.getScheduleType()==4){
						Date now=new Date();
						Date minTime=DateUtils.addDays(now,-30);
						// The times are compared as "yyyy-MM-dd HH:mm:ss" strings, which sort in
						// time order. A run more than 30 days overdue is skipped. A run that is
						// overdue by less than that is moved to one minute from now, so at 10:00 a
						// time of 09:00 becomes 10:01.
						if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", minTime))<0){
							continue;
						}else if(schedule.getTimes().compareTo(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", now))<0){
							//未过1个月之内执行
							Date exeTime=DateUtils.addMinutes(now, 1);
							schedule.setTimes(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", exeTime));
						}
					}
					// Job and trigger names are built from relaId so MassSendJob can delete the
					// job with the same "job_masssend_" prefix.
					JobDetail job = new JobDetail("job_masssend_"+schedule.getRelaId(),"DEFAULT", MassSendJob.class);
			        // The schedule object stored here is the copy whose status MassSendJob checks
			        // first.
			        job.getJobDataMap().put("QuartzSchedule", schedule);
					CronTrigger trigger = new CronTrigger("trigger_masssend_"+schedule.getRelaId(),null ,StringUtil.getCronExpression(schedule));
					this.addJob(job, trigger);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			HibernateSessionFactory.closeSession();
		}
	}

	public void shutdown() {

	}

	/**
	 * 将任务加入调度器
	 */
	public static void addJob(JobDetail job,Trigger trigger){
		try {
			scheduler.scheduleJob(job, trigger);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	public static void removeJob(String name){
		try {
			// Deletes the job by name in the default group, which also removes its triggers.
			scheduler.deleteJob(name, null);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
}
