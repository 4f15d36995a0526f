package pt.bratevex.dif.rules;

import static net.bytebuddy.matcher.ElementMatchers.isAnnotatedWith;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.annotations.FlowAction;
import pt.bratevex.dif.rules.annotations.RuleEvaluation;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.utils.inspection.Named;

/**
 * Stand-in for the framework's rules and flow engine: one runtime subclass instance (ByteBuddy) of each
 * registered rule group or flow class; a flow action first evaluates its condition rule "Group.rule" with
 * the action's named arguments, and answers FAILED without running when it is false.
 */
public class RulesManager implements IRulesManager, IFlowManager {

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	@Override
	public synchronized AbstractRuleGroup getRuleGroupInstance(Class<? extends AbstractRuleGroup> ruleGroupClass) throws RuleGroupException {
		if (!getRuleGroupClasses().getClasses().contains(ruleGroupClass)) {
			throw new RuleGroupException("Rule group not registered: " + ruleGroupClass.getName());
		}
		return (AbstractRuleGroup) getInstance(ruleGroupClass, new ByteBuddy().subclass(ruleGroupClass));
	}

	@Override
	public synchronized AbstractFlow getFlowInstance(Class<? extends AbstractFlow> flowClass) throws FlowException {
		ClassesRegistry flowClasses = new ClassesRegistry();
		for (IFlowRegistrator registrator : DIFIoCRegistry.getRegistry().getImplementations(IFlowRegistrator.class)) {
			registrator.registerFlow(flowClasses);
		}
		if (!flowClasses.getClasses().contains(flowClass)) {
			throw new FlowException("Flow not registered: " + flowClass.getName());
		}
		return (AbstractFlow) getInstance(flowClass, new ByteBuddy().subclass(flowClass)
				.method(isAnnotatedWith(FlowAction.class)).intercept(MethodDelegation.to(new FlowActionInterceptor(this))));
	}

	/**
	 * Evaluates the rule "Group.rule", taking its arguments by their @Named names.
	 */
	public Object evaluateRule(String rule, Map<String, Object> arguments) throws Exception {
		String[] groupAndRule = rule.split("\\.");
		for (Class<?> ruleGroupClass : getRuleGroupClasses().getClasses()) {
			if (groupAndRule[0].equals(ruleGroupClass.getAnnotation(RuleGroup.class).name())) {
				for (Method method : ruleGroupClass.getMethods()) {
					RuleEvaluation evaluation = method.getAnnotation(RuleEvaluation.class);
					if (evaluation != null && evaluation.name().equals(groupAndRule[1])) {
						Object[] values = new Object[method.getParameterCount()];
						for (int i = 0; i < values.length; i++) {
							values[i] = arguments.get(method.getParameters()[i].getAnnotation(Named.class).value());
						}
						try {
							return method.invoke(getRuleGroupInstance(ruleGroupClass.asSubclass(AbstractRuleGroup.class)), values);
						} catch (InvocationTargetException e) {
							// a rule that fails does not hold
							e.getCause().printStackTrace();
							return false;
						}
					}
				}
			}
		}
		throw new RuleGroupException("Rule not found: " + rule);
	}

	private ClassesRegistry getRuleGroupClasses() {
		ClassesRegistry ruleGroupClasses = new ClassesRegistry();
		for (IRulesRegistrator registrator : DIFIoCRegistry.getRegistry().getImplementations(IRulesRegistrator.class)) {
			registrator.registerRules(ruleGroupClasses);
		}
		return ruleGroupClasses;
	}

	private Object getInstance(Class<?> abstractClass, DynamicType.Builder<?> subclass) {
		Object instance = instances.get(abstractClass);
		if (instance == null) {
			try {
				instance = subclass.make().load(abstractClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
						.getLoaded().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			instances.put(abstractClass, instance);
		}
		return instance;
	}

	/**
	 * Runs a flow action only when its condition rule holds.
	 */
	public static class FlowActionInterceptor {
		private final RulesManager rulesManager;

		FlowActionInterceptor(RulesManager rulesManager) {
			this.rulesManager = rulesManager;
		}

		@RuntimeType
		public Object intercept(@Origin Method action, @AllArguments Object[] arguments, @SuperCall Callable<?> run) throws Exception {
			Map<String, Object> namedArguments = new HashMap<String, Object>();
			Parameter[] parameters = action.getParameters();
			for (int i = 0; i < parameters.length; i++) {
				namedArguments.put(parameters[i].getAnnotation(Named.class).value(), arguments[i]);
			}
			if (!Boolean.TRUE.equals(rulesManager.evaluateRule(action.getAnnotation(FlowAction.class).conditionRule(), namedArguments))) {
				return new FlowActionResult<Object>(FlowActionResults.FAILED);
			}
			return run.call();
		}
	}
}
