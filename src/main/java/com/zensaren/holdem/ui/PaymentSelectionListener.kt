package com.zensaren.holdem.ui

/**
 * Marks a screen whose quick actions start the payment flows (Add Funds, Withdraw) with
 * from_home set.
 */
interface PaymentSelectionListener
