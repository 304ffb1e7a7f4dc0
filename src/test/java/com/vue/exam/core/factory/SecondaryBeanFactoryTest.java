package com.vue.exam.core.factory;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class SecondaryBeanFactoryTest {

	/** An object registered as a singleton is what the later beans are given under its name. */
	@Test
	void registeredSingletonIsCreatedUnderItsName() {
		StaticApplicationContext context = new StaticApplicationContext();
		context.refresh();
		SecondaryBeanFactory factory = new SecondaryBeanFactory(context);
		Object registry = new Object();

		factory.registerSingleton("uriRegistry", registry);

		assertSame(registry, factory.create("uriRegistry"));
	}
}
