package com.melnolio.delivery.orders.state_provider
