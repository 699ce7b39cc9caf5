package com.example;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Runs each public static method of the job classes as one test, through the launcher: a fresh
 * game directory, the game and the mod loaded anew with the mixin applied, both entrypoints run.
 */
class JobsTest {
    private static final String[] JOBS = {"com.example.ServerJobs", "com.example.DialogJobs", "com.example.ScreenJobs", "com.example.RuleJobs"};

    @TestFactory
    List<DynamicTest> jobs() throws Exception {
        List<DynamicTest> tests = new ArrayList<>();
        for (String jobs : JOBS) {
            for (Method method : Class.forName(jobs, false, JobsTest.class.getClassLoader()).getDeclaredMethods()) {
                if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) continue;
                String name = method.getName();
                tests.add(DynamicTest.dynamicTest(jobs.substring(12) + "." + name,
                        () -> Launcher.launch(Files.createTempDirectory("betternbt"), true, jobs, name)));
            }
        }
        return tests;
    }
}
