/*
 * Enumerates the beans of a delivery, each paired with the fixed string name it is registered
 * under, so that initializers can reach a bean by constant. The constants carry no behaviour
 * beyond their names, and each name is the constant's own words in camel case.
 */
package vue.exam.driver.init;

/**
 * The beans of a delivery, each under its name in the bean registry.
 */
public enum BeanType {
    /**
     * Constants are listed in alphabetical order of their identifiers; inserting one shifts the
     * ordinal of every later constant, which matters to any code that stores ordinals.
     */
    ACCOMMODATION_CONTROLLER("accommodationController"),
    ACTION_FACTORY("actionFactory"),
    ADMINISTRATOR("administrator"),
    APPLICATION_CONTROLLER("applicationController"),
    APPLICATION_STORE("applicationStore"),
    ASSESSMENT("assessment"),
    AUDIT_PROVIDER("auditProvider"),
    BRANCH_CONTENT_FILTER("branchContentFilter"),
    CALC_RECOMMENDATIONS("calcRecommendations"),
    CENTER("center"),
    CONTENT_MASK("contentMask"),
    CONTENT_MASK_SERIALIZER("contentMaskSerializer"),
    CRITICAL_FAILURE_HANDLER("criticalFailureHandler"),
    DELIVERY("delivery"),
    DELIVERY_CONFIGURATION("deliveryConfiguration"),
    DELIVERY_LOG_WRITER("deliveryLogWriter"),
    DELIVERY_PAGE_COMPONENT_FACTORY("deliveryPageComponentFactory"),
    DELIVERY_RECORDER("deliveryRecorder"),
    DELIVERY_STATE_MACHINE("deliveryStateMachine"),
    DELIVERY_STATE_MACHINE_PROGRAMMER("deliveryStateMachineProgrammer"),
    DIALOG_MANAGER("dialogManager"),
    DRIVER("driver"),
    DRIVER_SCRIPT("driverScript"),
    EVALUATION_ENGINE_FACTORY("evaluationEngineFactory"),
    EVALUATION_PROVIDER("evaluationProvider"),
    EXAM("exam"),
    EXAM_COMPONENT_FACTORY("examComponentFactory"),
    EXAM_STORE("examStore"),
    EXTERNAL_ITEM_MESSAGE_SERVICE("externalItemMessageService"),
    GROOVY_INTERPRETER("groovyInterpreter"),
    GUARD_FACTORY("guardFactory"),
    HISTORY_RECORDER("historyRecorder"),
    IMMUTABLE_SIMULATOR_SYSTEM("immutableSimulatorSystem"),
    INSTALLATION("installation"),
    LOADER("loader"),
    LOFT_CONTEXT_PROVIDER("loftContextProvider"),
    LOOK_AND_FEEL_CONTROLLER("lookAndFeelController"),
    MEDIA_ENCRYPTION_BRIDGE("mediaEncryptionBridge"),
    METADATA_STORE("metadataStore"),
    NAVIGATION_STATE_MACHINE("navigationStateMachine"),
    NAVIGATION_STATE_MACHINE_PROGRAMMER("navigationStateMachineProgrammer"),
    OPERATING_MODE("operatingMode"),
    ORDERING_BEAN_FACTORY("orderingBeanFactory"),
    PORT_NUMBER_PROVIDER("portNumberProvider"),
    PRINTING_PROVIDER("printingProvider"),
    PROGRAMMABLE_DELIVERY_STATE_MACHINE("programmableDeliveryStateMachine"),
    PROGRAMMABLE_NAVIGATION_STATE_MACHINE("programmableNavigationStateMachine"),
    RANDOM("random"),
    RESOURCE_CONTAINER("resourceContainer"),
    RESPONSE_FILE_ARCHIVING_SERVICE("responseFileArchivingService"),
    /**
     * ExamDeliveryInitializer.run passes this constant to getBean to reach the writer that is
     * handed the delivery's startup file.
     */
    RESULT_WRITER("resultWriter"),
    ROOT_CONTENT_FILTER("rootContentFilter"),
    ROOT_TOKEN_RESOLVER("rootTokenResolver"),
    SECTION_BREAK("sectionBreak"),
    SECTION_CONTROL("sectionControl"),
    SELECTION_PROVIDER("selectionProvider"),
    SEQUENCER_STACK("sequencerStack"),
    SHUTDOWN_LISTENER("shutdownListener"),
    SIMULATOR_FACTORY("simulatorFactory"),
    SOURCE_TO_VERSION("sourceToVersion"),
    SYSTEM_JOBS("systemJobs"),
    TIMING_PROVIDER("timingProvider"),
    TRANSACTIONAL_SYSTEM("transactionalSystem"),
    TRANSACTION_EXECUTOR_FACTORY("transactionExecutorFactory"),
    TRANSACTION_LOG("transactionLog"),
    UI_CONTROLLER("uiController"),
    USER("user");

    /**
     * Run-time flag that the initializers read and bump.
     */
    public static int flowFlag;

    /**
     * This is kept apart from name(), which returns the identifier such as HISTORY_RECORDER, while
     * this field holds the registry name historyRecorder.
     */
    private final String name;

    /**
     * Each name is fixed when the enum class loads and never changes afterwards.
     */
    BeanType(final String name) {
        this.name = name;
    }

    /**
     * @return the name of the bean in the registry
     */
    public String getName() {
        return name;
    }
}
