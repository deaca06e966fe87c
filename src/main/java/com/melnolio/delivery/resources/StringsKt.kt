package com.melnolio.delivery.resources
