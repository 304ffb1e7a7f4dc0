package vue.exam.core.module.services;

/**
 * The services the driver offers to the exam components it hosts.
 */
public interface ComponentServices extends ComponentStateService {
}
